package app.game;

import com.badlogic.gdx.utils.Array;

import app.App;
import e.c.a.u.b;
import e.c.a.u.k;
import e.c.a.u.m;
import e.c.a.u.s.d_2;
import e.c.a.w.n;

public class ShapeUtils {
    public static float addArrowPoints(n start, n end, Array<n> points){
        //perpendicular points
        float direction = end.c >= start.c ? 90 : -90;
        n size = end.b().v(start.c,start.d);
        float arrowW = size.j();
        // p2 and p3 are placed at 2 and 4 times this sixth.
        float size1 = arrowW / 6.f;
        //start
        n p1 = new n(start.c,start.d);
        n r1p1 = end.b().v(start.c,start.d).m(direction)
                .l().o(size1);
        n p2 = end.b().v(start.c,start.d)
                .l().t(2*size1).f(r1p1).e(start.c,start.d);
        n p3 = end.b().v(start.c,start.d)
                .l().t(4 * size1).f(r1p1).e(start.c,start.d);
        n p4 = new n(end.c,end.d);

        // Start and end each go in twice (p1, p1.b(), p4, p4.b()), so six points are appended.
        points.addAll(p1,p1.b(),p2,p3,p4,p4.b());
        // Returns size.j() times 300/200, e.g. 100 gives 150.
        return size.j() / 200.f * 300;
    }
    public static e.c.a.y.a.k.e_2 createAlphaImage(float alpha) {
        b c = b.i;
        c.d = alpha;
        m t = createSolidTexture(c);
        e.c.a.y.a.k.e_2 p = new e.c.a.y.a.k.e_2(new e.c.a.y.a.l.m(t));
        p.z0(App.m().h().j0(),App.m().h().g0());
        return p;
    }

    public static m createSolidTexture(b color) {
        k pixmap =
                new k(1, 1, k.c_2.RGBA8888);
        pixmap.n(color);
        pixmap.D(0,0,1,1);
        m t = new m(pixmap);
        pixmap.dispose();
        return t;
    }
    public static d_2 getActorSize(e.c.a.y.a.k.h_2 actor){
        return new d_2(actor.S0().a,actor.T0());
    }
   public static n getStageCenter(e.c.a.y.a.b actor){
        if (actor == null)return n.e;
        e.c.a.y.a.b stage = actor.L();
        e.c.a.y.a.e_2 viewportHeight =  App.m().h().i0();
        n center = n.e;
        center.p(actor.S() + actor.R() / 2.f, actor.U() + actor.H() / 2.f);
        stage.a0(viewportHeight,center);
        return center.b();

    }
    public static String formatNumber(int number){
        StringBuilder builder = new StringBuilder();
        //do blocks of 3
        String num = String.valueOf(number);
        boolean isNagative = false;
        if (number < 0){
            isNagative = true;
            // The sign is dropped so it is not grouped as a digit, e.g. -1234567 gives
            // "-1.234.567".
            num = num.substring(1);
        }
        final int BLOCK = 3;
        while (num.length() / BLOCK > 0){
            String block = num.substring(num.length()-BLOCK);
            // When exactly three digits remain they are the leading group and take no dot, e.g.
            // 123456 gives "123.456" rather than ".123.456".
            if (num.length() / BLOCK == 1 && num.length() % BLOCK == 0){
                builder.insert(0,block);
            }
            else {
                builder.insert(0,"." + block);
            }
            num = num.substring(0,num.length()-BLOCK);

        }
        builder.insert(0,num);
        if (isNagative)builder.insert(0,"-");
        return builder.toString();
    }
}
