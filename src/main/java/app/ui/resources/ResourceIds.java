/*
 * Holds fixed tables of integer attribute ids and int constants that give the position of single
 * ids inside those tables. There are no methods and nothing is computed, so the class only
 * supplies data that other code reads. A table and its positions are tied together by name: a
 * constant ending in INDEX_n equals n and is only meaningful against the table named before INDEX,
 * because the same id sits at different positions in different tables. The arrays are shared
 * static state; final fixes only each array reference, so writing an element changes that table
 * for every reader. The position constants are interleaved across tables rather than grouped, so
 * look them up by name, not by where they sit.
 */
package app.ui.resources;

/**
 * Attribute resource id arrays and the positions of single attributes inside them.
 *
 * Each array is named after its first attribute id and its length; where that is not
 * unique, the last attribute id follows, and a repeated identical array ends in _COPY.
 * A constant named {@code <array>_INDEX_<n>} holds position n of that array.
 */
public final class ResourceIds {

    /**
     * ATTRS_2130968715_7[5] is 2130969914. The position constants for this 7-element table, here
     * and further down, take values 0 to 6, so each stays inside the array. A value of 7 or more
     * would throw ArrayIndexOutOfBoundsException on access.
     */
    public static final int ATTRS_2130968715_7_INDEX_5 = 5;
    /**
     * ATTRS_16842804_41[32] is 2130969398. Valid positions in that table run from 0 to 40, and 40
     * is its last element, 2130970428.
     */
    public static final int ATTRS_16842804_41_INDEX_32 = 32;
    /**
     * The TO_2130970310 suffix is needed because ATTRS_16842964_21_TO_2130969813 also starts with
     * 16842964 and has 21 ids. Position 2 gives 16843192 here but 16843039 in the other table, so
     * swapping the two constants or tables would read a different id without any error.
     */
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_2 = 2;
    /**
     * Both 3-element tables starting with 16842804 hold 16842804 at position 0. They differ after
     * that: position 1 is 16844159 in this table and 2130969210 in ATTRS_16842804_3_TO_2130969211,
     * whose own constants appear further down.
     */
    public static final int ATTRS_16842804_3_TO_2130969687_INDEX_0 = 0;
    /**
     * ATTRS_2130970330_25[3] is 2130970340. The constants for this 25-element table here run up to
     * 24, its last valid position.
     */
    public static final int ATTRS_2130970330_25_INDEX_3 = 3;
    /**
     * ATTRS_16842766_62[13] is 2130968789. This 62-element table has the most position constants
     * in the class, and they are spread across the whole list.
     */
    public static final int ATTRS_16842766_62_INDEX_13 = 13;
    public static final int ATTRS_2130968715_7_INDEX_6 = 6;
    public static final int ATTRS_16842804_41_INDEX_33 = 33;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_3 = 3;
    public static final int ATTRS_16842804_3_TO_2130969687_INDEX_1 = 1;
    public static final int ATTRS_2130970330_25_INDEX_4 = 4;
    public static final int ATTRS_16842766_62_INDEX_14 = 14;
    public static final int ATTRS_16842804_41_INDEX_34 = 34;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_4 = 4;
    public static final int ATTRS_16842804_3_TO_2130969687_INDEX_2 = 2;
    public static final int ATTRS_2130970330_25_INDEX_5 = 5;
    public static final int ATTRS_16842766_62_INDEX_15 = 15;
    public static final int ATTRS_16842804_41_INDEX_35 = 35;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_5 = 5;
    public static final int ATTRS_2130970330_25_INDEX_6 = 6;
    public static final int ATTRS_16842766_62_INDEX_16 = 16;
    public static final int ATTRS_16842804_41_INDEX_36 = 36;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_6 = 6;
    public static final int ATTRS_2130970330_25_INDEX_7 = 7;
    public static final int ATTRS_16842766_62_INDEX_17 = 17;
    /**
     * ATTRS_16843840_13[0] is its first id, 16843840. Positions 0 to 11 are defined for this
     * 13-element table, and position 12 holds 2130970218.
     */
    public static final int ATTRS_16843840_13_INDEX_0 = 0;
    public static final int ATTRS_16842804_41_INDEX_38 = 38;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_7 = 7;
    public static final int ATTRS_2130970330_25_INDEX_8 = 8;
    public static final int ATTRS_16842766_62_INDEX_18 = 18;
    public static final int ATTRS_16843840_13_INDEX_1 = 1;
    public static final int ATTRS_16842804_41_INDEX_39 = 39;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_8 = 8;
    public static final int ATTRS_2130970330_25_INDEX_9 = 9;
    public static final int ATTRS_16842766_62_INDEX_19 = 19;
    public static final int ATTRS_16843840_13_INDEX_2 = 2;
    public static final int ATTRS_16842804_41_INDEX_40 = 40;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_9 = 9;
    public static final int ATTRS_2130970330_25_INDEX_10 = 10;
    public static final int ATTRS_16842766_62_INDEX_20 = 20;
    public static final int ATTRS_16843840_13_INDEX_3 = 3;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_10 = 10;
    public static final int ATTRS_2130970330_25_INDEX_11 = 11;
    public static final int ATTRS_16842766_62_INDEX_21 = 21;
    public static final int ATTRS_16843840_13_INDEX_4 = 4;
    /**
     * ATTRS_2130968890_7 has the same length as ATTRS_2130968715_7 but a different first id. Their
     * names are already distinct, so neither needs a last-id suffix. Position 0 here reads
     * 2130968890.
     */
    public static final int ATTRS_2130968890_7_INDEX_0 = 0;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_11 = 11;
    public static final int ATTRS_2130970330_25_INDEX_12 = 12;
    public static final int ATTRS_16842766_62_INDEX_22 = 22;
    public static final int ATTRS_16843840_13_INDEX_5 = 5;
    public static final int ATTRS_2130968890_7_INDEX_1 = 1;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_12 = 12;
    public static final int ATTRS_2130970330_25_INDEX_13 = 13;
    public static final int ATTRS_16842766_62_INDEX_23 = 23;
    public static final int ATTRS_16843840_13_INDEX_6 = 6;
    public static final int ATTRS_2130968890_7_INDEX_2 = 2;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_13 = 13;
    public static final int ATTRS_2130970330_25_INDEX_14 = 14;
    public static final int ATTRS_16842766_62_INDEX_24 = 24;
    public static final int ATTRS_16843840_13_INDEX_7 = 7;
    public static final int ATTRS_2130968890_7_INDEX_3 = 3;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_14 = 14;
    public static final int ATTRS_2130970330_25_INDEX_15 = 15;
    public static final int ATTRS_16842766_62_INDEX_25 = 25;
    public static final int ATTRS_16843840_13_INDEX_8 = 8;
    public static final int ATTRS_2130968890_7_INDEX_4 = 4;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_15 = 15;
    public static final int ATTRS_2130970330_25_INDEX_16 = 16;
    public static final int ATTRS_16842766_62_INDEX_26 = 26;
    public static final int ATTRS_16843840_13_INDEX_9 = 9;
    public static final int ATTRS_2130968890_7_INDEX_5 = 5;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_16 = 16;
    /**
     * ATTRS_2130968755_1 holds a single id, so 0 is its only valid position. Any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_2130968755_1_INDEX_0 = 0;
    public static final int ATTRS_2130970330_25_INDEX_17 = 17;
    public static final int ATTRS_16842766_62_INDEX_27 = 27;
    public static final int ATTRS_16843840_13_INDEX_10 = 10;
    public static final int ATTRS_2130968890_7_INDEX_6 = 6;
    /**
     * ATTRS_16842964_21_TO_2130970310[19] is 2130970309. The INDEX_20 constant below reads the
     * last element, 2130970310, which is the id named after TO, in line with the naming rule in
     * the class comment.
     */
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_19 = 19;
    public static final int ATTRS_2130970330_25_INDEX_18 = 18;
    public static final int ATTRS_16842766_62_INDEX_28 = 28;
    public static final int ATTRS_16843840_13_INDEX_11 = 11;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_20 = 20;
    public static final int ATTRS_2130970330_25_INDEX_19 = 19;
    public static final int ATTRS_16842766_62_INDEX_29 = 29;
    /**
     * Positions are not the id minus the first id. ATTRS_2130969030_10 holds 2130969030 to
     * 2130969034 and then 2130969036, so INDEX_5 reads 2130969036, not 2130969035.
     */
    public static final int ATTRS_2130969030_10_INDEX_0 = 0;
    public static final int ATTRS_2130970330_25_INDEX_20 = 20;
    public static final int ATTRS_16842766_62_INDEX_30 = 30;
    public static final int ATTRS_2130969030_10_INDEX_1 = 1;
    public static final int ATTRS_2130970330_25_INDEX_21 = 21;
    public static final int ATTRS_16842766_62_INDEX_31 = 31;
    /**
     * ATTRS_16843277_9[1] is 2130969101. Positions 1 to 8 of this 9-element table are defined,
     * each equal to its n.
     */
    public static final int ATTRS_16843277_9_INDEX_1 = 1;
    public static final int ATTRS_2130969030_10_INDEX_2 = 2;
    public static final int ATTRS_2130970330_25_INDEX_22 = 22;
    public static final int ATTRS_16842766_62_INDEX_32 = 32;
    public static final int ATTRS_16842804_41_INDEX_0 = 0;
    public static final int ATTRS_16843277_9_INDEX_2 = 2;
    public static final int ATTRS_2130969030_10_INDEX_3 = 3;
    public static final int ATTRS_2130970330_25_INDEX_23 = 23;
    public static final int ATTRS_16842766_62_INDEX_33 = 33;
    public static final int ATTRS_16842804_41_INDEX_1 = 1;
    public static final int ATTRS_16843277_9_INDEX_3 = 3;
    public static final int ATTRS_2130969030_10_INDEX_4 = 4;
    public static final int ATTRS_2130970330_25_INDEX_24 = 24;
    public static final int ATTRS_16842766_62_INDEX_34 = 34;
    public static final int ATTRS_16842804_41_INDEX_2 = 2;
    public static final int ATTRS_16843277_9_INDEX_4 = 4;
    public static final int ATTRS_2130969030_10_INDEX_5 = 5;
    public static final int ATTRS_16842766_62_INDEX_35 = 35;
    public static final int ATTRS_16842804_41_INDEX_3 = 3;
    public static final int ATTRS_16843277_9_INDEX_5 = 5;
    public static final int ATTRS_2130969030_10_INDEX_6 = 6;
    /**
     * ATTRS_16842901_16[0] is 16842901. The constants for this table also include 12 and 14, which
     * read 2130969311 and 2130970386.
     */
    public static final int ATTRS_16842901_16_INDEX_0 = 0;
    public static final int ATTRS_16842766_62_INDEX_36 = 36;
    public static final int ATTRS_16842804_41_INDEX_4 = 4;
    public static final int ATTRS_16843277_9_INDEX_6 = 6;
    public static final int ATTRS_2130969030_10_INDEX_7 = 7;
    public static final int ATTRS_16842901_16_INDEX_1 = 1;
    public static final int ATTRS_16842766_62_INDEX_37 = 37;
    public static final int ATTRS_16842804_41_INDEX_5 = 5;
    /**
     * ATTRS_2130968748_2 and ATTRS_2130968748_1 share their first id and differ only in length, so
     * the length part of the name tells them apart. Position 0 reads 2130968748 from either table.
     */
    public static final int ATTRS_2130968748_2_INDEX_0 = 0;
    public static final int ATTRS_16843277_9_INDEX_7 = 7;
    public static final int ATTRS_2130969030_10_INDEX_8 = 8;
    public static final int ATTRS_16842901_16_INDEX_2 = 2;
    public static final int ATTRS_16842766_62_INDEX_38 = 38;
    public static final int ATTRS_16842804_41_INDEX_6 = 6;
    public static final int ATTRS_2130968748_2_INDEX_1 = 1;
    public static final int ATTRS_16843277_9_INDEX_8 = 8;
    public static final int ATTRS_2130969030_10_INDEX_9 = 9;
    public static final int ATTRS_16842901_16_INDEX_3 = 3;
    public static final int ATTRS_16842766_62_INDEX_39 = 39;
    public static final int ATTRS_16842804_41_INDEX_7 = 7;
    public static final int ATTRS_16842901_16_INDEX_4 = 4;
    public static final int ATTRS_16842766_62_INDEX_40 = 40;
    public static final int ATTRS_16842804_41_INDEX_8 = 8;
    /**
     * ATTRS_16843191_10 starts with the same four ids that fill positions 1 to 4 of
     * ATTRS_16842964_21_TO_2130970310. So 16843191 is position 0 here but position 1 there, and a
     * constant from one table is off by one in the other.
     */
    public static final int ATTRS_16843191_10_INDEX_0 = 0;
    public static final int ATTRS_16842901_16_INDEX_5 = 5;
    public static final int ATTRS_16842766_62_INDEX_41 = 41;
    public static final int ATTRS_16842804_41_INDEX_9 = 9;
    public static final int ATTRS_2130968748_1_INDEX_0 = 0;
    public static final int ATTRS_16843191_10_INDEX_1 = 1;
    public static final int ATTRS_16842901_16_INDEX_6 = 6;
    public static final int ATTRS_16842766_62_INDEX_42 = 42;
    public static final int ATTRS_16842804_41_INDEX_10 = 10;
    public static final int ATTRS_16843191_10_INDEX_2 = 2;
    public static final int ATTRS_16842901_16_INDEX_7 = 7;
    public static final int ATTRS_16842766_62_INDEX_43 = 43;
    public static final int ATTRS_16842804_41_INDEX_11 = 11;
    /**
     * ATTRS_16842927_13[5] is 2130969547, and the INDEX_7 constant further down reads 2130969690.
     */
    public static final int ATTRS_16842927_13_INDEX_5 = 5;
    public static final int ATTRS_16843191_10_INDEX_3 = 3;
    /**
     * ATTRS_16843039_8 has 8 ids, and its constants take values 0 to 7. Position 0 reads 16843039.
     */
    public static final int ATTRS_16843039_8_INDEX_0 = 0;
    public static final int ATTRS_16842901_16_INDEX_8 = 8;
    public static final int ATTRS_16842766_62_INDEX_44 = 44;
    public static final int ATTRS_16842804_41_INDEX_12 = 12;
    public static final int ATTRS_16842927_13_INDEX_7 = 7;
    public static final int ATTRS_16843191_10_INDEX_4 = 4;
    public static final int ATTRS_16843039_8_INDEX_1 = 1;
    public static final int ATTRS_16842901_16_INDEX_9 = 9;
    public static final int ATTRS_16842766_62_INDEX_45 = 45;
    public static final int ATTRS_16842804_41_INDEX_13 = 13;
    public static final int ATTRS_16843191_10_INDEX_5 = 5;
    public static final int ATTRS_16843039_8_INDEX_2 = 2;
    public static final int ATTRS_16842901_16_INDEX_10 = 10;
    public static final int ATTRS_16842766_62_INDEX_46 = 46;
    public static final int ATTRS_16842804_41_INDEX_14 = 14;
    public static final int ATTRS_16843191_10_INDEX_6 = 6;
    public static final int ATTRS_16843039_8_INDEX_3 = 3;
    public static final int ATTRS_16842901_16_INDEX_12 = 12;
    public static final int ATTRS_16842766_62_INDEX_47 = 47;
    public static final int ATTRS_16842804_41_INDEX_15 = 15;
    public static final int ATTRS_16843191_10_INDEX_7 = 7;
    public static final int ATTRS_16843039_8_INDEX_4 = 4;
    public static final int ATTRS_16842901_16_INDEX_14 = 14;
    public static final int ATTRS_16842766_62_INDEX_48 = 48;
    public static final int ATTRS_16842804_41_INDEX_16 = 16;
    /**
     * ATTRS_16843017_3 holds 16843017, 16843264 and 2130969324 at positions 0, 1 and 2.
     */
    public static final int ATTRS_16843017_3_INDEX_0 = 0;
    public static final int ATTRS_16843191_10_INDEX_8 = 8;
    public static final int ATTRS_16843039_8_INDEX_5 = 5;
    public static final int ATTRS_16842766_62_INDEX_49 = 49;
    public static final int ATTRS_16842804_41_INDEX_17 = 17;
    public static final int ATTRS_16843017_3_INDEX_1 = 1;
    public static final int ATTRS_16843191_10_INDEX_9 = 9;
    public static final int ATTRS_16843039_8_INDEX_6 = 6;
    /**
     * ATTRS_2130970419_1 holds one id, so 0 is its only valid position.
     */
    public static final int ATTRS_2130970419_1_INDEX_0 = 0;
    public static final int ATTRS_16842766_62_INDEX_50 = 50;
    public static final int ATTRS_16842804_41_INDEX_18 = 18;
    public static final int ATTRS_16843017_3_INDEX_2 = 2;
    public static final int ATTRS_16843039_8_INDEX_7 = 7;
    public static final int ATTRS_16842766_62_INDEX_51 = 51;
    /**
     * ATTRS_2130969670_2 holds 2130969670 and 2130969671 at positions 0 and 1.
     */
    public static final int ATTRS_2130969670_2_INDEX_0 = 0;
    public static final int ATTRS_16842804_41_INDEX_19 = 19;
    /**
     * INDEX_0 of the 62-element table reads 16842766. INDEX_61 further down is the table's last
     * valid position, holding 2130970321.
     */
    public static final int ATTRS_16842766_62_INDEX_0 = 0;
    public static final int ATTRS_16842766_62_INDEX_54 = 54;
    public static final int ATTRS_2130969670_2_INDEX_1 = 1;
    public static final int ATTRS_16842804_41_INDEX_20 = 20;
    /**
     * ATTRS_2130968842_2 and ATTRS_2130968842_2_COPY each have their own position constants with
     * the same values. Their contents match, so either constant reads the same id from either
     * table.
     */
    public static final int ATTRS_2130968842_2_INDEX_0 = 0;
    public static final int ATTRS_16842766_62_INDEX_1 = 1;
    public static final int ATTRS_16842766_62_INDEX_55 = 55;
    public static final int ATTRS_16842804_41_INDEX_21 = 21;
    public static final int ATTRS_2130968842_2_INDEX_1 = 1;
    public static final int ATTRS_16842766_62_INDEX_2 = 2;
    public static final int ATTRS_16842766_62_INDEX_56 = 56;
    public static final int ATTRS_16842804_41_INDEX_22 = 22;
    public static final int ATTRS_16842766_62_INDEX_3 = 3;
    public static final int ATTRS_16842766_62_INDEX_57 = 57;
    public static final int ATTRS_16842804_41_INDEX_23 = 23;
    /**
     * The COPY table is a separate array object from ATTRS_2130968842_2. Comparing the two
     * references with == is false, and a write to one array's element does not show in the other.
     */
    public static final int ATTRS_2130968842_2_COPY_INDEX_0 = 0;
    public static final int ATTRS_16842766_62_INDEX_4 = 4;
    public static final int ATTRS_16842766_62_INDEX_58 = 58;
    public static final int ATTRS_16842804_41_INDEX_24 = 24;
    public static final int ATTRS_2130968842_2_COPY_INDEX_1 = 1;
    public static final int ATTRS_16842766_62_INDEX_5 = 5;
    public static final int ATTRS_16842766_62_INDEX_59 = 59;
    public static final int ATTRS_16842804_41_INDEX_25 = 25;
    /**
     * ATTRS_16842754_3 holds 16842754, 16842994 and 16843087 at positions 0 to 2.
     */
    public static final int ATTRS_16842754_3_INDEX_0 = 0;
    public static final int ATTRS_16842766_62_INDEX_6 = 6;
    public static final int ATTRS_16842766_62_INDEX_60 = 60;
    public static final int ATTRS_16842804_41_INDEX_26 = 26;
    /**
     * The same id can sit at many positions. 2130970215 is position 0 of ATTRS_2130970215_2, 11 of
     * ATTRS_16843840_13, 36 of ATTRS_16842804_41 and 52 of ATTRS_16842766_62.
     */
    public static final int ATTRS_2130970215_2_INDEX_0 = 0;
    public static final int ATTRS_16842754_3_INDEX_1 = 1;
    public static final int ATTRS_16842766_62_INDEX_7 = 7;
    public static final int ATTRS_16842766_62_INDEX_61 = 61;
    public static final int ATTRS_2130968715_7_INDEX_0 = 0;
    public static final int ATTRS_16842804_41_INDEX_27 = 27;
    public static final int ATTRS_2130970215_2_INDEX_1 = 1;
    public static final int ATTRS_16842754_3_INDEX_2 = 2;
    public static final int ATTRS_16842766_62_INDEX_8 = 8;
    public static final int ATTRS_2130968715_7_INDEX_1 = 1;
    public static final int ATTRS_16842804_41_INDEX_28 = 28;
    /**
     * ATTRS_16843296_1 holds one id, 16843296, at position 0.
     */
    public static final int ATTRS_16843296_1_INDEX_0 = 0;
    public static final int ATTRS_16842766_62_INDEX_9 = 9;
    public static final int ATTRS_16842804_3_TO_2130969211_INDEX_0 = 0;
    public static final int ATTRS_2130968715_7_INDEX_2 = 2;
    public static final int ATTRS_16842804_41_INDEX_29 = 29;
    /**
     * 16844159 is position 0 here but position 1 in ATTRS_16842804_3_TO_2130969687, which holds
     * the same two ids after a leading 16842804.
     */
    public static final int ATTRS_16844159_2_INDEX_0 = 0;
    public static final int ATTRS_16842766_62_INDEX_10 = 10;
    public static final int ATTRS_16842804_3_TO_2130969211_INDEX_1 = 1;
    public static final int ATTRS_2130968715_7_INDEX_3 = 3;
    public static final int ATTRS_16842804_41_INDEX_30 = 30;
    /**
     * Position 0 of ATTRS_16842964_21_TO_2130970310 reads 16842964, the id that starts its name.
     */
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_0 = 0;
    public static final int ATTRS_16844159_2_INDEX_1 = 1;
    public static final int ATTRS_16842766_62_INDEX_11 = 11;
    public static final int ATTRS_16842804_3_TO_2130969211_INDEX_2 = 2;
    public static final int ATTRS_2130968715_7_INDEX_4 = 4;
    public static final int ATTRS_16842804_41_INDEX_31 = 31;
    public static final int ATTRS_16842964_21_TO_2130970310_INDEX_1 = 1;
    public static final int ATTRS_16842766_62_INDEX_12 = 12;

    /**
     * In every table below, the ids are in strictly ascending order. So the first id in a name is
     * also the table's smallest, no id repeats within a table, and java.util.Arrays.binarySearch
     * can find an id's position in any of them.
     */
    public static final int[] ATTRS_2130968714_29 = {
        2130968714, 2130968724, 2130968725, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017,
        2130969018, 2130969094, 2130969138, 2130969139, 2130969195, 2130969392, 2130969399, 2130969413,
        2130969414, 2130969420, 2130969460, 2130969538, 2130969710, 2130969864, 2130970022, 2130970044,
        2130970045, 2130970314, 2130970317, 2130970465, 2130970479
    };

    public static final int[] ATTRS_16842931_1 = {
        16842931
    };

    public static final int[] ATTRS_16843071_1 = {
        16843071
    };

    /**
     * EMPTY_ATTRS has length 0, so it has no first id to name it after and no valid position. Any
     * index read on it throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] EMPTY_ATTRS = {
    };

    /**
     * Shares its first two ids with ATTRS_2130968714_29 but differs from position 2 onward.
     * Position 2 is 2130968957 here and 2130968725 there.
     */
    public static final int[] ATTRS_2130968714_6 = {
        2130968714, 2130968724, 2130968957, 2130969392, 2130970317, 2130970479
    };

    public static final int[] ATTRS_2130969221_2 = {
        2130969221, 2130969470
    };

    public static final int[] ATTRS_16842994_8 = {
        16842994, 2130968828, 2130968833, 2130969696, 2130969697, 2130969859, 2130970236, 2130970250
    };

    /**
     * ATTRS_16843036_6_COPY further down holds exactly these six ids, as its own separate array.
     */
    public static final int[] ATTRS_16843036_6 = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] ATTRS_16842960_2 = {
        16842960, 16843161
    };

    public static final int[] ATTRS_16843161_4 = {
        16843161, 16843849, 16843850, 16843851
    };

    public static final int[] ATTRS_16842964_8 = {
        16842964, 16843919, 16844096, 2130969195, 2130969225, 2130969683, 2130969684, 2130970303
    };

    public static final int[] ATTRS_2130970297_4 = {
        2130970297, 2130970298, 2130970300, 2130970301
    };

    public static final int[] ATTRS_2130969670_2 = {
        2130969670, 2130969671
    };

    public static final int[] ATTRS_16843033_4 = {
        16843033, 2130970279, 2130970463, 2130970464
    };

    public static final int[] ATTRS_16843074_4 = {
        16843074, 2130970456, 2130970457, 2130970458
    };

    /**
     * Both 7-element tables starting with 16842804 get a last-id suffix. This one ends in
     * 16843667, and ATTRS_16842804_7_TO_2130968726 ends in 2130968726.
     */
    public static final int[] ATTRS_16842804_7_TO_16843667 = {
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * 16842804 starts tables of lengths 3, 7, 21 and 41. Only the lengths that occur twice, 3 and
     * 7, need the TO suffix.
     */
    public static final int[] ATTRS_16842804_21 = {
        16842804, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130969176, 2130969177,
        2130969178, 2130969179, 2130969181, 2130969182, 2130969183, 2130969184, 2130969270, 2130969311,
        2130969319, 2130969588, 2130969687, 2130970386, 2130970421
    };

    /**
     * The largest table, with 125 ids, so its valid positions run from 0 to 124.
     */
    public static final int[] ATTRS_16842839_125 = {
        16842839, 16842926, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
        2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968607,
        2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615,
        2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968623,
        2130968628, 2130968636, 2130968637, 2130968638, 2130968639, 2130968698, 2130968772, 2130968814,
        2130968815, 2130968816, 2130968817, 2130968818, 2130968835, 2130968836, 2130968888, 2130968895,
        2130968977, 2130968978, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968991,
        2130968992, 2130968998, 2130969026, 2130969128, 2130969129, 2130969130, 2130969143, 2130969145,
        2130969186, 2130969188, 2130969192, 2130969193, 2130969194, 2130969413, 2130969445, 2130969692,
        2130969693, 2130969694, 2130969695, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702,
        2130969703, 2130969704, 2130969705, 2130969706, 2130969963, 2130969964, 2130969965, 2130970021,
        2130970025, 2130970075, 2130970083, 2130970084, 2130970085, 2130970175, 2130970184, 2130970185,
        2130970186, 2130970270, 2130970271, 2130970328, 2130970397, 2130970399, 2130970400, 2130970401,
        2130970403, 2130970404, 2130970405, 2130970406, 2130970415, 2130970416, 2130970481, 2130970482,
        2130970483, 2130970484, 2130970543, 2130970571, 2130970572, 2130970573, 2130970574, 2130970575,
        2130970576, 2130970577, 2130970578, 2130970579, 2130970580
    };

    /**
     * Element 5, 2130969914, is the id reached by ATTRS_2130968715_7_INDEX_5.
     */
    public static final int[] ATTRS_2130968715_7 = {
        2130968715, 2130968729, 2130968733, 2130969416, 2130969768, 2130969914, 2130970538
    };

    public static final int[] ATTRS_2130968726_11 = {
        2130968726, 2130969195, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969400,
        2130969957, 2130969959, 2130969960
    };

    public static final int[] ATTRS_2130968726_12 = {
        2130968726, 2130969195, 2130969528, 2130969532, 2130969534, 2130969535, 2130969539, 2130969551,
        2130969552, 2130969553, 2130969585, 2130969813
    };

    public static final int[] ATTRS_16843840_13 = {
        16843840, 2130968726, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968756,
        2130968757, 2130968758, 2130969329, 2130970215, 2130970218
    };

    public static final int[] ATTRS_2130968643_1 = {
        2130968643
    };

    public static final int[] ATTRS_16843071_13 = {
        16843071, 16843072, 2130968848, 2130968849, 2130968850, 2130968853, 2130968854, 2130968857,
        2130969019, 2130969020, 2130969021, 2130969022, 2130969023
    };

    /**
     * Positions 36 and 37 hold 2130970215 and 2130970218, the same pair that fills the whole of
     * ATTRS_2130970215_2.
     */
    public static final int[] ATTRS_16842804_41 = {
        16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968891, 2130968892, 2130968893,
        2130968894, 2130968896, 2130968897, 2130968898, 2130968900, 2130968901, 2130968902, 2130968903,
        2130968904, 2130968905, 2130968906, 2130968911, 2130968912, 2130968913, 2130968915, 2130968950,
        2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130969212, 2130969398,
        2130969424, 2130969434, 2130970125, 2130970215, 2130970218, 2130970229, 2130970417, 2130970428
    };

    public static final int[] ATTRS_2130968890_7 = {
        2130968890, 2130968907, 2130968908, 2130968909, 2130970192, 2130970253, 2130970254
    };

    public static final int[] ATTRS_2130968973_17 = {
        2130968973, 2130968974, 2130969024, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230,
        2130969231, 2130969232, 2130969773, 2130970156, 2130970158, 2130970304, 2130970465, 2130970466,
        2130970480
    };

    public static final int[] ATTRS_2130969598_2 = {
        2130969598, 2130969599
    };

    public static final int[] ATTRS_16843173_3 = {
        16843173, 16843551, 2130968644
    };

    public static final int[] ATTRS_16843015_4 = {
        16843015, 2130968823, 2130968842, 2130968843
    };

    public static final int[] ATTRS_2130969560_2 = {
        2130969560, 2130970302
    };

    public static final int[] ATTRS_16842931_7 = {
        16842931, 2130969595, 2130969596, 2130969597, 2130969646, 2130969660, 2130969661
    };

    public static final int[] ATTRS_2130968689_8 = {
        2130968689, 2130968694, 2130968740, 2130968976, 2130969180, 2130969328, 2130970269, 2130970441
    };

    public static final int[] ATTRS_2130969195_5 = {
        2130969195, 2130969233, 2130969398, 2130970229, 2130970246
    };

    public static final int[] ATTRS_2130968748_2 = {
        2130968748, 2130968749
    };

    public static final int[] ATTRS_16842766_17 = {
        16842766, 2130968726, 2130968727, 2130968771, 2130969195, 2130969212, 2130969245, 2130969246,
        2130969398, 2130969419, 2130969771, 2130970039, 2130970125, 2130970215, 2130970218, 2130970229,
        2130970525
    };

    public static final int[] ATTRS_2130968748_1 = {
        2130968748
    };

    public static final int[] ATTRS_16842927_13 = {
        16842927, 16842948, 2130969105, 2130969417, 2130969418, 2130969547, 2130969591, 2130969690,
        2130969782, 2130969947, 2130970539, 2130970540, 2130970561
    };

    public static final int[] ATTRS_2130969312_6 = {
        2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317
    };

    public static final int[] ATTRS_16844082_10 = {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969310, 2130969318, 2130969319, 2130969320,
        2130970514
    };

    public static final int[] ATTRS_16843017_3 = {
        16843017, 16843264, 2130969324
    };

    public static final int[] ATTRS_16843165_12 = {
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
        16844049, 16844050, 16844051
    };

    public static final int[] ATTRS_16843173_2 = {
        16843173, 16844052
    };

    public static final int[] ATTRS_2130969957_3 = {
        2130969957, 2130969959, 2130969960
    };

    public static final int[] ATTRS_16842927_9 = {
        16842927, 16842948, 16843046, 16843047, 16843048, 2130969139, 2130969144, 2130969812, 2130970227
    };

    public static final int[] ATTRS_16842931_4 = {
        16842931, 16842996, 16842997, 16843137
    };

    public static final int[] ATTRS_16843436_2 = {
        16843436, 16843437
    };

    public static final int[] ATTRS_2130968718_4 = {
        2130968718, 2130968719, 2130968720, 2130968721
    };

    public static final int[] ATTRS_2130969743_5 = {
        2130969743, 2130969744, 2130969745, 2130969746, 2130969747
    };

    public static final int[] ATTRS_16843296_1 = {
        16843296
    };

    /**
     * The last id, 2130970310, supplies the name suffix. It sits at position 20, so the INDEX_20
     * constant is the table's last valid position.
     */
    public static final int[] ATTRS_16842964_21_TO_2130970310 = {
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968726, 2130968727, 2130969035,
        2130969195, 2130969420, 2130969425, 2130969432, 2130969433, 2130969437, 2130969438, 2130970125,
        2130970215, 2130970218, 2130970309, 2130970310
    };

    public static final int[] ATTRS_2130968889_3 = {
        2130968889, 2130970192, 2130970254
    };

    public static final int[] ATTRS_16843277_9 = {
        16843277, 2130969101, 2130969102, 2130969103, 2130969104, 2130970082, 2130970581, 2130970582,
        2130970583
    };

    public static final int[] ATTRS_16843191_10 = {
        16843191, 16843192, 16843193, 16843194, 2130969529, 2130969540, 2130969541, 2130969548,
        2130969549, 2130969553
    };

    public static final int[] ATTRS_16843237_10 = {
        16843237, 2130968852, 2130968891, 2130968893, 2130970125, 2130970215, 2130970218, 2130970299,
        2130970309, 2130970310
    };

    /**
     * Holds the same ids as the COPY table below. The two are distinct arrays that happen to have
     * equal contents.
     */
    public static final int[] ATTRS_2130968842_2 = {
        2130968842, 2130970527
    };

    public static final int[] ATTRS_2130968842_2_COPY = {
        2130968842, 2130970527
    };

    public static final int[] ATTRS_2130970215_2 = {
        2130970215, 2130970218
    };

    public static final int[] ATTRS_16844159_2 = {
        16844159, 2130969687
    };

    /**
     * Holds 16842804 followed by the two ids of ATTRS_16844159_2, which shifts their positions up
     * by one.
     */
    public static final int[] ATTRS_16842804_3_TO_2130969687 = {
        16842804, 16844159, 2130969687
    };

    public static final int[] ATTRS_16842766_6 = {
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    public static final int[] ATTRS_16842754_23 = {
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
        16843235, 16843236, 16843237, 16843375, 2130968606, 2130968624, 2130968626, 2130968645, 2130969012,
        2130969437, 2130969438, 2130969917, 2130970222, 2130970486
    };

    public static final int[] ATTRS_16842926_9 = {
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970030, 2130970312
    };

    /**
     * Shares its first id and length with ATTRS_16842964_21_TO_2130970310 but ends in 2130969813.
     * Its positions follow only this table.
     */
    public static final int[] ATTRS_16842964_21_TO_2130969813 = {
        16842964, 16842973, 16843039, 2130969195, 2130969389, 2130969528, 2130969531, 2130969533,
        2130969534, 2130969535, 2130969536, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544,
        2130969545, 2130969546, 2130969550, 2130969553, 2130969813
    };

    public static final int[] ATTRS_16843126_3 = {
        16843126, 16843465, 2130969950
    };

    public static final int[] ATTRS_2130970296_1 = {
        2130970296
    };

    public static final int[] ATTRS_2130970536_1 = {
        2130970536
    };

    public static final int[] ATTRS_2130969956_2 = {
        2130969956, 2130969962
    };

    public static final int[] ATTRS_16842948_12 = {
        16842948, 16842987, 16842993, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261,
        2130969593, 2130970120, 2130970267, 2130970287
    };

    public static final int[] ATTRS_2130969481_1 = {
        2130969481
    };

    public static final int[] ATTRS_2130968755_1 = {
        2130968755
    };

    public static final int[] ATTRS_16842970_17 = {
        16842970, 16843039, 16843296, 16843364, 2130968950, 2130969003, 2130969110, 2130969331,
        2130969440, 2130969589, 2130970073, 2130970074, 2130970168, 2130970169, 2130970313, 2130970322,
        2130970549
    };

    /**
     * 2130969035 is absent between positions 4 and 5, so ids after that point sit one below the
     * gap you would expect from counting up from 2130969030.
     */
    public static final int[] ATTRS_2130969030_10 = {
        2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969036, 2130969037, 2130969038,
        2130969039, 2130969040
    };

    public static final int[] ATTRS_2130970215_4 = {
        2130970215, 2130970218, 2130970309, 2130970310
    };

    public static final int[] ATTRS_16842766_19 = {
        16842766, 16842788, 16843078, 16843486, 16843487, 2130969386, 2130969387, 2130969583, 2130969584,
        2130970443, 2130970444, 2130970445, 2130970453, 2130970454, 2130970455, 2130970495, 2130970496,
        2130970497, 2130970498
    };

    public static final int[] ATTRS_2130970261_3 = {
        2130970261, 2130970262, 2130970263
    };

    public static final int[] ATTRS_16843039_8 = {
        16843039, 2130968625, 2130968655, 2130968722, 2130968726, 2130968727, 2130969195, 2130969765
    };

    public static final int[] ATTRS_16842930_5 = {
        16842930, 16843126, 16843131, 16843362, 2130970022
    };

    public static final int[] ATTRS_16843036_6_COPY = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] ATTRS_16843161_1 = {
        16843161
    };

    public static final int[] ATTRS_16843044_14 = {
        16843044, 16843045, 16843074, 2130970234, 2130970272, 2130970326, 2130970327, 2130970329,
        2130970446, 2130970447, 2130970448, 2130970494, 2130970499, 2130970500
    };

    public static final int[] ATTRS_2130970527_1 = {
        2130970527
    };

    public static final int[] ATTRS_16842754_3 = {
        16842754, 16842994, 16843087
    };

    /**
     * 25 ids, valid positions 0 to 24. The constants above reach up to position 24, which holds
     * 2130970377.
     */
    public static final int[] ATTRS_2130970330_25 = {
        2130970330, 2130970338, 2130970339, 2130970340, 2130970341, 2130970342, 2130970343, 2130970345,
        2130970346, 2130970347, 2130970348, 2130970355, 2130970357, 2130970358, 2130970359, 2130970360,
        2130970361, 2130970362, 2130970363, 2130970364, 2130970365, 2130970370, 2130970372, 2130970373,
        2130970377
    };

    public static final int[] ATTRS_16842901_16 = {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130969311, 2130969319, 2130970386, 2130970421
    };

    public static final int[] ATTRS_2130970419_1 = {
        2130970419
    };

    /**
     * Position 52 is 2130970215 and 53 is 2130970218. The 62 ids fill positions 0 to 61.
     */
    public static final int[] ATTRS_16842766_62 = {
        16842766, 16842906, 16843088, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783,
        2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130969043, 2130969044,
        2130969045, 2130969046, 2130969047, 2130969048, 2130969203, 2130969204, 2130969205, 2130969206,
        2130969207, 2130969208, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969219,
        2130969220, 2130969394, 2130969395, 2130969396, 2130969397, 2130969405, 2130969406, 2130969410,
        2130969411, 2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969988, 2130969989,
        2130969990, 2130970027, 2130970028, 2130970029, 2130970215, 2130970218, 2130970290, 2130970291,
        2130970292, 2130970293, 2130970294, 2130970319, 2130970320, 2130970321
    };

    /**
     * Differs from ATTRS_16842804_3_TO_2130969687 at positions 1 and 2, so the suffix keeps the
     * two names apart.
     */
    public static final int[] ATTRS_16842804_3_TO_2130969211 = {
        16842804, 2130969210, 2130969211
    };

    public static final int[] ATTRS_16842927_30 = {
        16842927, 16843072, 2130968827, 2130968969, 2130968971, 2130969013, 2130969014, 2130969015,
        2130969016, 2130969017, 2130969018, 2130969710, 2130969711, 2130969767, 2130969813, 2130969862,
        2130969863, 2130970022, 2130970314, 2130970315, 2130970316, 2130970465, 2130970469, 2130970470,
        2130970471, 2130970472, 2130970473, 2130970474, 2130970477, 2130970478
    };

    public static final int[] ATTRS_16842804_7_TO_2130968726 = {
        16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968726
    };

    public static final int[] ATTRS_16842752_5 = {
        16842752, 16842970, 2130969958, 2130969961, 2130970433
    };

    public static final int[] ATTRS_16842964_3 = {
        16842964, 2130968726, 2130968727
    };

    public static final int[] ATTRS_16842948_1 = {
        16842948
    };

    /**
     * ATTRS_16842960_2 and this table both start with 16842960, and their lengths of 2 and 3 keep
     * the names apart. Position 1 is 16843161 there and 16842994 here.
     */
    public static final int[] ATTRS_16842960_3 = {
        16842960, 16842994, 16842995
    };
}
