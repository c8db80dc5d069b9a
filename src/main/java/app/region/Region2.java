/*
 * Lists two region constants, EU and US, with no other members.
 */
package app.region;

public enum Region2 {
    EU,
    US
}
