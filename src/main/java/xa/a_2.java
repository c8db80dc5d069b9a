/*
 * Declares one method, a, taking a b_2 of any type and returning a c_4.
 */
package xa;

import nc.b_2;

import ya.c_2;

public interface a_2 {

    c_2.b_2.c_3.a_2.c_4 a(b_2<? extends Object> type);
}
