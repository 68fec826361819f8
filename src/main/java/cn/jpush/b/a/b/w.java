/*
 * a(msgid, from) seeds a builder from cn.jpush.a.a.u_2.j() with the long a, adds b via builder.a
 * and c_3 via builder.b through com.google.a.a.c.a only when each is non-null, and returns new
 * p(12, 1, msgid, from, builder.a()).
 */
package cn.jpush.b.a.b;

public class w extends q {
    @com.google.gson.jpush.annotations.a
    long a;
    @com.google.gson.jpush.annotations.a
    String b;
    @com.google.gson.jpush.annotations.a
    String c_3;

    @Override
    final p a(long msgid, String from) {
        cn.jpush.a.a.v builder = cn.jpush.a.a.u_2.j().a(a);
        if (b != null) {
            builder.a(com.google.a.a.c.a(b));
        }
        if (c_3 != null) {
            builder.b(com.google.a.a.c.a(c_3));
        }
        return new p(12, 1, msgid, from, builder.a());
    }

}
