/*
 * a(msgid, from) converts field a, when non-null, through com.google.a.a.c.a into the builder from
 * bp.f(), then returns new p(23, 1, msgid, from, builder.a()).
 */
package cn.jpush.b.a.b;

import cn.jpush.a.a.bp;
import cn.jpush.a.a.bq;

public class u_2 extends q {
    @com.google.gson.jpush.annotations.a
    String a;

    @Override
    final p a(long msgid, String from) {
        bq builder = bp.f();
        if (a != null) {
            builder.a(com.google.a.a.c.a(a));
        }
        return new p(23, 1, msgid, from, builder.a());
    }

}
