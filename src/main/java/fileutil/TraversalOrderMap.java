package fileutil;

/**
 * Maps each <code>{@link TraversalOrder}</code> constant to the case number used when switching
 * on a traversal order: <code>{@link TraversalOrder#TOP_DOWN TOP_DOWN}</code> is 1,
 * <code>{@link TraversalOrder#BOTTOM_UP BOTTOM_UP}</code> is 2.
 */
public final class TraversalOrderMap {

  /**
   * Sized from values() so every constant has a slot; a constant with no assignment below keeps
   * the default 0, which matches no case.
   */
  public static final int[] $SwitchMap$fileutil$TraversalOrder = new int[TraversalOrder.values().length];

  static {
    // Indexed by ordinal(), so reordering the enum constants changes nothing here.
    $SwitchMap$fileutil$TraversalOrder[TraversalOrder.TOP_DOWN.ordinal()] = 1;
    $SwitchMap$fileutil$TraversalOrder[TraversalOrder.BOTTOM_UP.ordinal()] = 2;
  }

}
