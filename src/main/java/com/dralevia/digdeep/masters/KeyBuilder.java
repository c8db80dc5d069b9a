/*
 * Builds string keys by clearing one static StringBuilder, appending either a fixed text, a prefix
 * plus an id, or "bld_slot_prod" plus a building id and slot index, and copying the result out
 * with toString. Every of call resets and reuses that same builder, and the returned String is a
 * new object, so later calls do not change it.
 */
package com.dralevia.digdeep.masters;

public class KeyBuilder {

    public static StringBuilder sharedBuilder = new StringBuilder();

    public static class FixedKey {
        private String key;

        public FixedKey(String key) {
            this.key = key;
        }

        public String of () {
            sharedBuilder.setLength(0);
            sharedBuilder.append(key);
            return sharedBuilder.toString();
        }
    }

    public static class PrefixKey {
        private String prefix;

        public PrefixKey(String prefix) {
            this.prefix = prefix;
        }

        public String of(int id) {
            sharedBuilder.setLength(0);
            sharedBuilder.append(prefix);
            sharedBuilder.append(id);
            return sharedBuilder.toString();
        }


        public String of(String id) {
            sharedBuilder.setLength(0);
            sharedBuilder.append(prefix);
            sharedBuilder.append(id);
            return sharedBuilder.toString();
        }
    }

    public static class SlotProdKeyFactory {
        /**
         * Parts are joined with no separator, so a building id "mine" and slot 3 give
         * "bld_slot_prodmine3".
         */
        public String of(String buildingID, int slotIndex) {
            sharedBuilder.setLength(0);
            sharedBuilder.append("bld_slot_prod");
            sharedBuilder.append(buildingID);
            sharedBuilder.append(slotIndex);
            return sharedBuilder.toString();
        }
    }

}
