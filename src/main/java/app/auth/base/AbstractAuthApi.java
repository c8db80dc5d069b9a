/*
 * Declares an abstract type with no members of its own, adding nothing to what b_2 provides.
 */
package app.auth.base;

import k2.b_2;

public abstract class AbstractAuthApi extends b_2 {
}
