package callback;

/**
 * Receives the item a picker dialog hands back, e.g. the ore chosen in ChooseOreOnlyDialog.
 */
public interface ItemCallback<T> {

    void accept(T item);
}
