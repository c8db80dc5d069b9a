/*
 * Reports a current progress value and the maximum it is measured against.
 */
package app.ui;

public interface ProgressSource {
    float getValue();
    long getMax();
}
