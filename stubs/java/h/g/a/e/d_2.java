// Stand-in for the one-click login SDK's auth page config, named h.g.a.e.d_2
// by its caller (not served). Its builder (d_2.a_2) takes the page's look; the stand-in shows no page.
package h.g.a.e;

import android.graphics.drawable.Drawable;

public class d_2 {
    public static class a_2 {
        public a_2 d(Drawable logo) { return this; }
        public a_2 l(int value) { return this; }
        public a_2 a(int value) { return this; }
        public a_2 x(int value) { return this; }
        public a_2 W(int value) { return this; }
        public a_2 d(int value) { return this; }
        public a_2 A(boolean value) { return this; }
        public a_2 a(Drawable background) { return this; }
        public a_2 c(Drawable button) { return this; }
        public a_2 b(String name, String url) { return this; }
        public a_2 d(String name, String url) { return this; }
        public a_2 a(int baseColor, int linkColor) { return this; }
        public a_2 b(Drawable checked) { return this; }
        public a_2 g(Drawable unchecked) { return this; }
        public d_2 a() { return new d_2(); }
    }
}
