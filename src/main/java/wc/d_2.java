/*
 * Interface with an int query and a call taking e_2, text and position.
 */
package wc;

public interface d_2 {

    int a();

    int b(e_2 bucket, String text, int position);

}
