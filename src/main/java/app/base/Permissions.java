package app.base;

/**
 * Custom permission names. Each one starts with the package name in BuildConfig.PACKAGE_NAME, so
 * renaming the package means changing these strings too.
 */
public final class Permissions {

    public static final class PermissionNames {
        public static final String TT_PANGOLIN_PERMISSION = "cn.briletia.gumpert.yuanbao.openadsdk.permission.TT_PANGOLIN";

        public static final String MIPUSH_RECEIVE_PERMISSION = "cn.briletia.gumpert.yuanbao.permission.MIPUSH_RECEIVE";

        public static final String PROCESS_PUSH_MSG_PERMISSION = "cn.briletia.gumpert.yuanbao.permission.PROCESS_PUSH_MSG";

        public static final String PUSH_PROVIDER_PERMISSION = "cn.briletia.gumpert.yuanbao.permission.PUSH_PROVIDER";

        public static final String PUSH_WRITE_PROVIDER_PERMISSION = "cn.briletia.gumpert.yuanbao.permission.PUSH_WRITE_PROVIDER";

        public static final String MESSAGE_PERMISSION = "cn.briletia.gumpert.yuanbao.push.permission.MESSAGE";

        public static final String C2D_MESSAGE_PERMISSION = "cn.briletia.gumpert.yuanbao.permission.C2D_MESSAGE";
    }
}
