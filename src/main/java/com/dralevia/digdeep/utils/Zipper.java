/*
 * Keeps a set of 1-based indices as runs of equal bits packed into the two inherited longs. Each
 * insert or remove decodes the longs into a text form such as 0[2]1[1] (two 0 bits, then one 1
 * bit) and edits it through changeIndex. It then parses the text back, which clears the store and
 * registers every run again in order. read and getLastIndex work directly on the longs and
 * counters, which must stay in step with each other.
 */
package com.dralevia.digdeep.utils;

/**
 * Run-length encoded bit store. Each chunk keeps its bit value and length in {@code data},
 * while {@code chunkBitCountData} keeps, in 4 bit slots, how many bits each chunk length uses.
 */
public class Zipper extends BitStore {

    /**
     * Width of each slot in chunkBitCountData, so a length field can use at most 15 bits and the
     * long has room for 16 slots.
     */
    private final int BIT_CHUNK_AMOUNT = 4;
    /**
     * Sum of all run lengths, that is the highest index the runs cover, trailing 0 runs included.
     */
    private int totalCount = 0;
    /**
     * Number of registered runs, which is also the position where registerChunk appends the next
     * one.
     */
    private int totalChunkCount = 0;

    public Zipper() {
        this(0L, 0L);
        // The private constructor takes getBitCount of a zero chunkBitCountData, which logs zero
        // and yields a negative run count, so both counters are reset for an empty store.
        totalCount = 0;
        totalChunkCount = 0;
    }


    //region internal utility methods


    private String changeIndex(String current, int index, int value) {

        // This is the bit now at the 1-based index, or 0 past the end; an unchanged bit returns
        // the text as it is, so the later branches only see a real change.
        int currentValue = readAt(current, index);

        if (currentValue == value) return current;

        int totalAmount = getTotalAmount(current);

        // One past the end, expanding, appending 1 and re-encoding lets the new bit merge with a
        // trailing run of 1 bits, e.g. 1[2] becomes 1[3].
        if (index == totalAmount + 1 && value == 1) {
            //last index
            String unzipped = unzip(current);
            unzipped += "1";
            return zip(unzipped);
        } else if (index > totalAmount + 1 && value == 1) {
            //extra index
            String zipped = current;
            // Further past the end, a 0 run fills the gap without re-encoding, e.g. 1[2] with
            // index 5 gives 1[2]0[2]1[1].
            zipped += "0[" + (index - totalAmount - 1) + "]1[1]";
            return zipped;
        } else {
            // Clearing a bit past the end already returned above, so here the index lies inside
            // the expanded text; e.g. 1[3] with index 2 set to 0 becomes 101, then 1[1]0[1]1[1].
            String unzipped = unzip(current);
            char[] chars = unzipped.toCharArray();
            char valueToSet = '0';
            if (value == 1) {
                valueToSet = '1';
            }
            chars[index - 1] = valueToSet;
            String newString = new String(chars);
            return zip(newString);
        }
    }

    private String convertFromDataToString() {

        StringBuilder stringBuilder = new StringBuilder();
        // Writes each run as its bit value followed by its bracketed length, the form every text
        // helper parses.
        for (int i = 0; i < totalChunkCount; i++) {
            int value = readChunkAt(i);
            int length = getChunkDataAmount(i);
            stringBuilder.append(value);
            stringBuilder.append("[");
            stringBuilder.append(length);
            stringBuilder.append("]");
        }
        return stringBuilder.toString();
    }

    private void convertFromStringToData(String string) {
        // Returning before clear() leaves the store unchanged for empty text.
        if (string.equals("")) return;
        //we'll do this by resetting everything and registering chunks as we parse
        clear();

        char[] chars = string.toCharArray();
        StringBuilder temp;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '[') {
                temp = new StringBuilder();
                char charAt1 = '0';
                int subCounter = 1;
                while (charAt1 != ']') {
                    charAt1 = chars[i + subCounter];
                    if (charAt1 == ']') {
                        int length = Integer.parseInt(temp.toString());
                        // The run's bit is the single character before '[', so values must be one
                        // digit; registerChunk drops length 0 runs.
                        registerChunk(length, Integer.parseInt(String.valueOf(chars[i - 1])));
                    } else {
                        temp.append(charAt1);
                    }
                    subCounter++;
                }
            }
        }
    }

    private int getChunkDataAmount(int targetIndex) {
        // Runs at or past totalChunkCount read as length 0, which stops the walks in read and
        // getChunkIndexAt and gives a newly appended run an old length of 0.
        if (targetIndex >= totalChunkCount) return 0;
        int offset = 0;
        for (int i = 0; i < targetIndex; i++) {
            offset += getChunkBitAmount(i);
        }
        //for every chunk we read we'll add 1 to this
        offset += targetIndex + 1;

        // The length field follows the value bits of all earlier runs plus this run's own; in
        // 0[2]1[1], run 1 starts at 2 + 1 + 1 = 4 and reads 1.
        long mask = getMask(getChunkBitAmount(targetIndex), offset);
        long maskRead = data & mask;
        return (int) (maskRead >> offset);
    }

    /**
     * Finds the run holding a 1-based index by subtracting run lengths; totalCount + 1 maps to the
     * last run and anything further to totalChunkCount. Only print calls it.
     */
    private int getChunkIndexAt(int index) {
        int indexChunk = 0;
        index = index - 1;
        if (index < 0) return 0;
        if (data == 0) return 0;
        if (index == totalCount) {
            return totalChunkCount - 1;

        } else if (index > totalCount) {
            return totalChunkCount;
        }
        while (index >= 0) {
            int chunkDataAmount = getChunkDataAmount(indexChunk);

            index = index - chunkDataAmount;
            indexChunk++;
            if (chunkDataAmount == 0) return indexChunk;
        }
        return indexChunk - 1;
    }

    /**
     * Adds up the bracketed lengths, e.g. 0[2]1[1] gives 3.
     */
    private int getTotalAmount(String current) {
        char[] chars = current.toCharArray();

        int totalAmount = 0;
        StringBuilder temp;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '[') {
                temp = new StringBuilder();
                char charAt1 = '0';
                int subCounter = 1;
                while (charAt1 != ']') {
                    charAt1 = chars[i + subCounter];
                    if (charAt1 == ']') {
                        totalAmount += Integer.parseInt(temp.toString());
                    } else {
                        temp.append(charAt1);
                    }
                    subCounter++;
                }
            }
        }
        return totalAmount;
    }

    /**
     * Subtracts each run length from the 1-based offset and returns that run's bit once it reaches
     * 0 or below; offset 3 in 0[2]1[1] goes to 1, then 0, giving 1, and past the end the result is
     * 0.
     */
    private int readAt(String string, int offset) {
        char[] chars = string.toCharArray();

        StringBuilder temp;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '[') {
                temp = new StringBuilder();
                char charAt1 = '0';
                int subCounter = 1;
                while (charAt1 != ']') {
                    charAt1 = chars[i + subCounter];
                    if (charAt1 == ']') {
                        offset -= Integer.parseInt(temp.toString());
                        if (offset <= 0) {
                            return Integer.parseInt(String.valueOf(chars[i - 1]));
                        }
                        break;
                    } else {
                        temp.append(charAt1);
                    }
                    subCounter++;
                }
            }
        }
        return 0;
    }

    /**
     * The value bit of run i follows the length bits plus one value bit of every earlier run.
     */
    private int readChunkAt(int targetIndex) {
        int offset = 0;
        for (int i = 0; i < targetIndex; i++) {
            offset += getChunkBitAmount(i);
            offset += 1;
        }

        long mask = 1L << offset;
        long maskRead = data & mask;
        return maskRead != 0 ? 1 : 0;
    }

    /**
     * Appends only; the zero-length guard keeps padding such as the 0[0] that insert(1) builds out
     * of the store.
     */
    private void registerChunk(int length, int bitValue) {
        if (length == 0) return;
        registerChunkAt(totalChunkCount, length, bitValue);
        totalChunkCount++;
    }

    private void registerChunkAt(int index, int length, int bitValue) {
        if (index < 0) return;
        if (length == 0) return;
        // totalCount grows by the change in this slot's length, which is the full length for an
        // appended run.
        int currentLength = getChunkDataAmount(index);
        totalCount += length - currentLength;
        long longLength = length;

        // Bits needed for the length, e.g. 5 needs 3; the slot is written first, so the mask below
        // already uses the new width.
        int bitCount = getBitCount(longLength);
        registerBitCountForIndex(index, bitCount);
        int offsetForIndex = 0;
        for (int i = 0; i < index; i++) {
            offsetForIndex += getChunkBitAmount(i);
        }

        // Clears this run's length field so the OR below can write the length at offset + 1 and
        // the value bit at offset.
        long lengthMask = ~(getMask(getChunkBitAmount(index), offsetForIndex) << (index + 1));
        long cleanData = lengthMask & data;
        int offset = offsetForIndex + index;
        // Addition binds tighter than the shift, so the length goes to offset + 1; for 0[2]1[1]
        // this builds data 4, then 4 | 16 | 8 = 28.
        data = cleanData | longLength << offset + 1 | (long) bitValue << offset;
    }

    /**
     * Expands each run into that many copies of its bit character, e.g. 0[2]1[1] to 001.
     */
    private String unzip(String string) {
        StringBuilder sb = new StringBuilder();
        char[] charAt = string.toCharArray();

        StringBuilder temp;

        for (int i = 0; i < charAt.length; i++) {
            char c = charAt[i];
            if (c == '[') {
                //start
                temp = new StringBuilder();
                char charAt1;

                int subCounter = 1;
                while ((charAt1 = charAt[i + subCounter]) != ']') {
                    temp.append(charAt1);
                    subCounter++;
                }

                int valueIndex = i - 1;
                char digit = charAt[valueIndex];
                int amount = Integer.parseInt(temp.toString());
                for (int j = 0; j < amount; j++) {
                    sb.append(digit);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Run-length encodes a string of 0 and 1 characters, e.g. 0011 to 0[2]1[2]; the last run is
     * written after the loop.
     */
    private String zip(String string) {
        if (string.equals("")) return "";
        StringBuilder sb = new StringBuilder();
        char firstChar = string.charAt(0);
        char current = firstChar;
        short index = 0;
        char[] chars = string.toCharArray();
        for (char c : chars) {
            if (c != current) {
                sb.append(current);
                sb.append("[").append(index).append("]");
                index = 0;
                current = c;
            }
            index++;
        }
        sb.append(current);
        sb.append("[").append(index).append("]");
        return sb.toString();
    }


    //endregion

    //region internal Overrides

    @Override
    public void clear() {
        // All four fields must be zeroed together, or read and getChunkDataAmount would see stale
        // runs while convertFromStringToData registers new ones.
        data = 0;
        totalChunkCount = 0;
        totalCount = 0;
        chunkBitCountData = 0;
    }

    @Override
    public void insert(int index) {
        // Indices are 1-based, so 0 and negatives are ignored.
        if (index <= 0) return;
        String current = convertFromDataToString();
        // Every registered run has a length of at least 1 and sets a length bit, so a zero data
        // value means an empty store; insert(3) then builds 0[2]1[1].
        if (data == 0) {
            current = "0[" + (index - 1) + "]1[1]";
        } else {
            current = changeIndex(current, index, 1);
        }
        convertFromStringToData(current);
    }

    /**
     * Debug dump to standard output of both longs and, for each index up to totalCount, its bit,
     * run index, run count, total and slot width; only set bits are listed unless wholeStore is
     * true.
     */
    public void print(boolean wholeStore) {
        System.out.println();
        System.out.println(data + "L, " + chunkBitCountData + "L");
        for (int i = 1; i <= totalCount; i++) {
            if (read(i) == 1 || wholeStore) {
                System.out.println(i + " " + read(i) + " " + getChunkIndexAt(i) + " " + totalChunkCount + " " + totalCount + " " + getChunkBitAmount(getChunkIndexAt(i)));
            }
        }
    }

    @Override
    public int read(int index) {
        // Subtracts run lengths from the index until it falls inside a run, while totalReadThus
        // and chunkIndex count the bits passed; read(3) on 0[2]1[1] tests bit 2 + 1 = 3.
        if (index > totalCount) return 0;
        int readThus = index;
        int totalReadThus = 0;
        int chunkIndex = 0;
        while (readThus > 0) {
            int chunkDataAmount = getChunkDataAmount(chunkIndex);
            readThus -= chunkDataAmount;
            if (readThus <= 0) {
                long mask = 1L << totalReadThus + chunkIndex;
                long maskRead = data & mask;
                return maskRead != 0 ? 1 : 0;
            }
            totalReadThus += getChunkBitAmount(chunkIndex);
            chunkIndex++;
            // A zero length means the walk has passed every registered run.
            if (chunkDataAmount == 0) break;
        }
        return 0;
    }

    @Override
    public void remove(int index) {
        if (index <= 0) return;
        String current = convertFromDataToString();
        // An empty store has no set bit to clear.
        if (data == 0) return;
        current = changeIndex(current, index, 0);
        convertFromStringToData(current);
    }


    //endregion

    //region internal utility methods part 2

    private Zipper(long data, long chunkBitCountData) {
        this.data = data;
        this.chunkBitCountData = chunkBitCountData;
        // Only the public constructor calls this, with both longs zero.
        totalChunkCount = getBitCount(chunkBitCountData) / BIT_CHUNK_AMOUNT;

        for (int i = 0; i < getBitCount(chunkBitCountData) / BIT_CHUNK_AMOUNT + 1; i++) {
            totalCount += getChunkDataAmount(i);
        }
    }

    private int getBitCount(long value) {
        // Counts binary digits of a positive value through log base 2, e.g. 5 gives 3.
        return (int) (Math.log10(value) / Math.log10(2)) + 1;
    }

    /**
     * Reads run i's 4-bit slot, the bit width of its length field.
     */
    private int getChunkBitAmount(int targetTokenIndex) {
        int offsetBit = targetTokenIndex * BIT_CHUNK_AMOUNT;
        long mask = getMask(BIT_CHUNK_AMOUNT, offsetBit);
        long maskRead = chunkBitCountData & mask;
        return (int) (maskRead >> offsetBit);
    }

    private long getMask(final int offsetBit) {
        return getMask(BIT_CHUNK_AMOUNT, offsetBit);
    }

    /**
     * Sets the lowest amount bits and shifts them to offsetBit, e.g. amount 2 at offset 1 gives 6.
     */
    private long getMask(int amount, final int offsetBit) {
        int realMask = 0;

        for (int i = 0; i < amount; i++) {
            realMask += 1 << i;
        }
        return (long) realMask << offsetBit;
    }

    /**
     * Clears run index's slot before writing, and bitCount must stay at most 15 to fit it.
     */
    private void registerBitCountForIndex(final int index, int bitCount) {
        final int offsetBit = index * BIT_CHUNK_AMOUNT;

        long countMask = (long) bitCount << offsetBit;
        long chunkBitCountMask = ~getMask(BIT_CHUNK_AMOUNT, offsetBit);
        long cleanDataBitCount = chunkBitCountData & chunkBitCountMask;
        chunkBitCountData = cleanDataBitCount | countMask;
    }

    //endregion


    @Override
    public int getLastIndex() {
        // Reaches the end of the last run, so a trailing 0 run still counts; removing 3 from 1[3]
        // leaves 1[2]0[1] and 3.
        return totalCount;
    }
}
