/*
 * Turns circle actions, banner service lists and ads into one CircleActionWrapper shape tagged
 * with an ActionType, so all three can sit in a single list. The singleton keeps no state, and
 * wrapActions maps a whole list through wrapAction in input order.
 */
package app.circle.action.wrap;

import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd;
import cn.briletia.gumpert.main.model.beans.CircleAction;
import cn.briletia.gumpert.main.model.beans.CircleActionWrapper;
import cn.briletia.gumpert.main.model.beans.CommonService;
import cn.briletia.gumpert.main.ui.circle.action.data.ActionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CircleActionWrapperFactory {

    public static final @NotNull CircleActionWrapperFactory INSTANCE = new CircleActionWrapperFactory();

    @NotNull
    public final CircleActionWrapper wrapAction(@NotNull CircleAction circleAction) {
        // Type 1 maps to TRADE, while type 2 and every other value map to EVENT, so an unknown
        // type such as 7 still becomes an EVENT wrapper.
        int type = circleAction.getType();
        if (type == 1) return new CircleActionWrapper(ActionType.TRADE, circleAction, Collections.emptyList(), null);
        if (type == 2) return new CircleActionWrapper(ActionType.EVENT, circleAction, Collections.emptyList(), null);
        return new CircleActionWrapper(ActionType.EVENT, circleAction, Collections.emptyList(), null);
    }

    @NotNull
    public final CircleActionWrapper wrapBanner(@NotNull List<CommonService> banner) {
        // Banner wrappers carry no action and no ad, and the list itself is handed to the wrapper.
        return new CircleActionWrapper(ActionType.BANNER, null, banner, null);
    }

    @NotNull
    public final CircleActionWrapper wrapAd(@NotNull ObviTroAd ad) {
        // Ad wrappers get an empty service list rather than null.
        return new CircleActionWrapper(ActionType.AD, null, Collections.emptyList(), ad);
    }

    @NotNull
    public final ArrayList<CircleActionWrapper> wrapActions(@NotNull List<CircleAction> actionList) {
        // A new list is built on each call, so an empty input gives an empty list and the order
        // follows the input.
        ArrayList<CircleActionWrapper> list = new ArrayList<>();
        for (CircleAction action : actionList) {
            list.add(wrapAction(action));
        }
        return list;
    }
}
