/*
 * Holds fixed tables of int values, grouped into numbered arrays, plus int constants that give a
 * position inside each array, so a caller can pick one entry by name instead of by a bare number.
 * Nothing is computed at run time: a caller reads ATTRS_n[ATTRS_n_INDEX_i] to get the value stored
 * at position i of ATTRS_n. Every array lists its values in ascending order. The same value can
 * sit at different positions in different arrays, so a position constant only selects the intended
 * entry when paired with its own array.
 */
package app.res;

// Attribute id arrays and the positions of single attributes within them.
// ATTRS_n_INDEX_i is the position i in ATTRS_n.
public final class StyleableIds {

    /**
     * Every field in this block is a compile-time constant, so Java copies its value into each
     * class that reads it, and changing a number here does not reach callers until they are
     * recompiled too. Each constant is below the length of the array it indexes: ATTRS_1 has eight
     * entries and its constants run 0 through 7, so ATTRS_1[ATTRS_1_INDEX_7] reads 2130969563.
     */
    public final static int ATTRS_1_INDEX_0 = 0;
    public final static int ATTRS_1_INDEX_1 = 1;
    public final static int ATTRS_1_INDEX_2 = 2;
    public final static int ATTRS_1_INDEX_3 = 3;
    public final static int ATTRS_1_INDEX_4 = 4;
    public final static int ATTRS_1_INDEX_5 = 5;
    public final static int ATTRS_1_INDEX_6 = 6;
    public final static int ATTRS_1_INDEX_7 = 7;
    /**
     * ATTRS_2 has exactly two entries, so only 0 and 1 are valid here; ATTRS_2[ATTRS_2_INDEX_1]
     * gives 2130969254.
     */
    public final static int ATTRS_2_INDEX_0 = 0;
    public final static int ATTRS_2_INDEX_1 = 1;
    /**
     * Positions 0 through 6 cover all seven entries of ATTRS_3; for example, index 3 selects
     * 2130969105.
     */
    public final static int ATTRS_3_INDEX_0 = 0;
    public final static int ATTRS_3_INDEX_1 = 1;
    public final static int ATTRS_3_INDEX_2 = 2;
    public final static int ATTRS_3_INDEX_3 = 3;
    public final static int ATTRS_3_INDEX_4 = 4;
    public final static int ATTRS_3_INDEX_5 = 5;
    public final static int ATTRS_3_INDEX_6 = 6;
    /**
     * ATTRS_4 holds eighteen entries, but its constants stop at 16, so position 17, which holds
     * 2130969498, has no name and can only be read with a literal index.
     */
    public final static int ATTRS_4_INDEX_0 = 0;
    public final static int ATTRS_4_INDEX_1 = 1;
    public final static int ATTRS_4_INDEX_2 = 2;
    public final static int ATTRS_4_INDEX_3 = 3;
    public final static int ATTRS_4_INDEX_4 = 4;
    public final static int ATTRS_4_INDEX_5 = 5;
    public final static int ATTRS_4_INDEX_6 = 6;
    public final static int ATTRS_4_INDEX_7 = 7;
    public final static int ATTRS_4_INDEX_8 = 8;
    public final static int ATTRS_4_INDEX_9 = 9;
    public final static int ATTRS_4_INDEX_10 = 10;
    public final static int ATTRS_4_INDEX_11 = 11;
    public final static int ATTRS_4_INDEX_12 = 12;
    public final static int ATTRS_4_INDEX_13 = 13;
    public final static int ATTRS_4_INDEX_14 = 14;
    public final static int ATTRS_4_INDEX_15 = 15;
    public final static int ATTRS_4_INDEX_16 = 16;
    /**
     * ATTRS_5 has thirteen entries, yet only position 3 is named; ATTRS_5[ATTRS_5_INDEX_3] yields
     * 2130968733.
     */
    public final static int ATTRS_5_INDEX_3 = 3;
    /**
     * These constants span positions 0 to 41 of the forty-two-entry ATTRS_6, except 38. Position
     * 37 holds 2130969495, the same value that sits at position 16 of ATTRS_4, which is why an
     * index must be used only with the array it was written for.
     */
    public final static int ATTRS_6_INDEX_0 = 0;
    public final static int ATTRS_6_INDEX_1 = 1;
    public final static int ATTRS_6_INDEX_2 = 2;
    public final static int ATTRS_6_INDEX_3 = 3;
    public final static int ATTRS_6_INDEX_4 = 4;
    public final static int ATTRS_6_INDEX_5 = 5;
    public final static int ATTRS_6_INDEX_6 = 6;
    public final static int ATTRS_6_INDEX_7 = 7;
    public final static int ATTRS_6_INDEX_8 = 8;
    public final static int ATTRS_6_INDEX_9 = 9;
    public final static int ATTRS_6_INDEX_10 = 10;
    public final static int ATTRS_6_INDEX_11 = 11;
    public final static int ATTRS_6_INDEX_12 = 12;
    public final static int ATTRS_6_INDEX_13 = 13;
    public final static int ATTRS_6_INDEX_14 = 14;
    public final static int ATTRS_6_INDEX_15 = 15;
    public final static int ATTRS_6_INDEX_16 = 16;
    public final static int ATTRS_6_INDEX_17 = 17;
    public final static int ATTRS_6_INDEX_18 = 18;
    public final static int ATTRS_6_INDEX_19 = 19;
    public final static int ATTRS_6_INDEX_20 = 20;
    public final static int ATTRS_6_INDEX_21 = 21;
    public final static int ATTRS_6_INDEX_22 = 22;
    public final static int ATTRS_6_INDEX_23 = 23;
    public final static int ATTRS_6_INDEX_24 = 24;
    public final static int ATTRS_6_INDEX_25 = 25;
    public final static int ATTRS_6_INDEX_26 = 26;
    public final static int ATTRS_6_INDEX_27 = 27;
    public final static int ATTRS_6_INDEX_28 = 28;
    public final static int ATTRS_6_INDEX_29 = 29;
    public final static int ATTRS_6_INDEX_30 = 30;
    public final static int ATTRS_6_INDEX_31 = 31;
    public final static int ATTRS_6_INDEX_32 = 32;
    public final static int ATTRS_6_INDEX_33 = 33;
    public final static int ATTRS_6_INDEX_34 = 34;
    public final static int ATTRS_6_INDEX_35 = 35;
    public final static int ATTRS_6_INDEX_36 = 36;
    public final static int ATTRS_6_INDEX_37 = 37;
    /**
     * Position 38, skipped just above, holds 2130969498 in ATTRS_6.
     */
    public final static int ATTRS_6_INDEX_39 = 39;
    public final static int ATTRS_6_INDEX_40 = 40;
    public final static int ATTRS_6_INDEX_41 = 41;
    /**
     * All seven positions of ATTRS_7 are named, 0 through 6.
     */
    public final static int ATTRS_7_INDEX_0 = 0;
    public final static int ATTRS_7_INDEX_1 = 1;
    public final static int ATTRS_7_INDEX_2 = 2;
    public final static int ATTRS_7_INDEX_3 = 3;
    public final static int ATTRS_7_INDEX_4 = 4;
    public final static int ATTRS_7_INDEX_5 = 5;
    public final static int ATTRS_7_INDEX_6 = 6;
    /**
     * ATTRS_8 through ATTRS_11 are short arrays of two or three entries, and every one of their
     * positions has a constant.
     */
    public final static int ATTRS_8_INDEX_0 = 0;
    public final static int ATTRS_8_INDEX_1 = 1;
    public final static int ATTRS_9_INDEX_0 = 0;
    public final static int ATTRS_9_INDEX_1 = 1;
    public final static int ATTRS_9_INDEX_2 = 2;
    public final static int ATTRS_10_INDEX_0 = 0;
    public final static int ATTRS_10_INDEX_1 = 1;
    public final static int ATTRS_11_INDEX_0 = 0;
    public final static int ATTRS_11_INDEX_1 = 1;
    /**
     * ATTRS_12 has seventeen entries. Positions 13 and 14, holding 2130969495 and 2130969498, get
     * no constant, so the named set jumps from 12 to 15.
     */
    public final static int ATTRS_12_INDEX_0 = 0;
    public final static int ATTRS_12_INDEX_1 = 1;
    public final static int ATTRS_12_INDEX_2 = 2;
    public final static int ATTRS_12_INDEX_3 = 3;
    public final static int ATTRS_12_INDEX_4 = 4;
    public final static int ATTRS_12_INDEX_5 = 5;
    public final static int ATTRS_12_INDEX_6 = 6;
    public final static int ATTRS_12_INDEX_7 = 7;
    public final static int ATTRS_12_INDEX_8 = 8;
    public final static int ATTRS_12_INDEX_9 = 9;
    public final static int ATTRS_12_INDEX_10 = 10;
    public final static int ATTRS_12_INDEX_11 = 11;
    public final static int ATTRS_12_INDEX_12 = 12;
    public final static int ATTRS_12_INDEX_15 = 15;
    public final static int ATTRS_12_INDEX_16 = 16;
    /**
     * ATTRS_13 holds one entry, so index 0 is its only valid position, and any other index throws
     * ArrayIndexOutOfBoundsException at run time.
     */
    public final static int ATTRS_13_INDEX_0 = 0;
    public final static int ATTRS_14_INDEX_0 = 0;
    public final static int ATTRS_14_INDEX_1 = 1;
    public final static int ATTRS_15_INDEX_0 = 0;
    public final static int ATTRS_15_INDEX_1 = 1;
    public final static int ATTRS_15_INDEX_2 = 2;
    /**
     * ATTRS_16 likewise holds a single entry, 16843296, reachable only through index 0.
     */
    public final static int ATTRS_16_INDEX_0 = 0;
    /**
     * ATTRS_17 has twenty-one entries. The named positions run from 0 to 16 and then 19 and 20,
     * which leaves 17 and 18 (2130969495 and 2130969498) unnamed.
     */
    public final static int ATTRS_17_INDEX_0 = 0;
    public final static int ATTRS_17_INDEX_1 = 1;
    public final static int ATTRS_17_INDEX_2 = 2;
    public final static int ATTRS_17_INDEX_3 = 3;
    public final static int ATTRS_17_INDEX_4 = 4;
    public final static int ATTRS_17_INDEX_5 = 5;
    public final static int ATTRS_17_INDEX_6 = 6;
    public final static int ATTRS_17_INDEX_7 = 7;
    public final static int ATTRS_17_INDEX_8 = 8;
    public final static int ATTRS_17_INDEX_9 = 9;
    public final static int ATTRS_17_INDEX_10 = 10;
    public final static int ATTRS_17_INDEX_11 = 11;
    public final static int ATTRS_17_INDEX_12 = 12;
    public final static int ATTRS_17_INDEX_13 = 13;
    public final static int ATTRS_17_INDEX_14 = 14;
    public final static int ATTRS_17_INDEX_15 = 15;
    public final static int ATTRS_17_INDEX_16 = 16;
    public final static int ATTRS_17_INDEX_19 = 19;
    public final static int ATTRS_17_INDEX_20 = 20;
    /**
     * ATTRS_18 is fully named: its three positions give 2130968793, 2130969492 and 2130969523.
     */
    public final static int ATTRS_18_INDEX_0 = 0;
    public final static int ATTRS_18_INDEX_1 = 1;
    public final static int ATTRS_18_INDEX_2 = 2;
    /**
     * ATTRS_19 names positions 1 to 4 and 6 to 9 of its ten entries. Position 0 (16843277) and
     * position 5 (2130969382) have no constant.
     */
    public final static int ATTRS_19_INDEX_1 = 1;
    public final static int ATTRS_19_INDEX_2 = 2;
    public final static int ATTRS_19_INDEX_3 = 3;
    public final static int ATTRS_19_INDEX_4 = 4;
    public final static int ATTRS_19_INDEX_6 = 6;
    public final static int ATTRS_19_INDEX_7 = 7;
    public final static int ATTRS_19_INDEX_8 = 8;
    public final static int ATTRS_19_INDEX_9 = 9;
    /**
     * All ten positions of ATTRS_20 are named. Positions 0 to 3 hold the same four values that
     * ATTRS_17 keeps at 1 to 4, so the two sets of constants differ by one for those values.
     */
    public final static int ATTRS_20_INDEX_0 = 0;
    public final static int ATTRS_20_INDEX_1 = 1;
    public final static int ATTRS_20_INDEX_2 = 2;
    public final static int ATTRS_20_INDEX_3 = 3;
    public final static int ATTRS_20_INDEX_4 = 4;
    public final static int ATTRS_20_INDEX_5 = 5;
    public final static int ATTRS_20_INDEX_6 = 6;
    public final static int ATTRS_20_INDEX_7 = 7;
    public final static int ATTRS_20_INDEX_8 = 8;
    public final static int ATTRS_20_INDEX_9 = 9;
    /**
     * ATTRS_21 has twelve entries. The constants cover 0 to 6 and then 10 and 11, leaving
     * positions 7 to 9 unnamed.
     */
    public final static int ATTRS_21_INDEX_0 = 0;
    public final static int ATTRS_21_INDEX_1 = 1;
    public final static int ATTRS_21_INDEX_2 = 2;
    public final static int ATTRS_21_INDEX_3 = 3;
    public final static int ATTRS_21_INDEX_4 = 4;
    public final static int ATTRS_21_INDEX_5 = 5;
    public final static int ATTRS_21_INDEX_6 = 6;
    public final static int ATTRS_21_INDEX_10 = 10;
    public final static int ATTRS_21_INDEX_11 = 11;
    /**
     * ATTRS_22 through ATTRS_24 have two entries each, and both positions of each are named.
     */
    public final static int ATTRS_22_INDEX_0 = 0;
    public final static int ATTRS_22_INDEX_1 = 1;
    public final static int ATTRS_23_INDEX_0 = 0;
    public final static int ATTRS_23_INDEX_1 = 1;
    public final static int ATTRS_24_INDEX_0 = 0;
    public final static int ATTRS_24_INDEX_1 = 1;
    /**
     * ATTRS_25 through ATTRS_27 have three entries each, all named.
     */
    public final static int ATTRS_25_INDEX_0 = 0;
    public final static int ATTRS_25_INDEX_1 = 1;
    public final static int ATTRS_25_INDEX_2 = 2;
    public final static int ATTRS_26_INDEX_0 = 0;
    public final static int ATTRS_26_INDEX_1 = 1;
    public final static int ATTRS_26_INDEX_2 = 2;
    public final static int ATTRS_27_INDEX_0 = 0;
    public final static int ATTRS_27_INDEX_1 = 1;
    public final static int ATTRS_27_INDEX_2 = 2;
    /**
     * ATTRS_28 and ATTRS_29 have one entry each, so index 0 is their only valid position.
     */
    public final static int ATTRS_28_INDEX_0 = 0;
    public final static int ATTRS_29_INDEX_0 = 0;
    /**
     * ATTRS_30 is fully named. Because 2130968918 is absent from it, its values are consecutive
     * only up to index 4: index 5 gives 2130968919, not 2130968918.
     */
    public final static int ATTRS_30_INDEX_0 = 0;
    public final static int ATTRS_30_INDEX_1 = 1;
    public final static int ATTRS_30_INDEX_2 = 2;
    public final static int ATTRS_30_INDEX_3 = 3;
    public final static int ATTRS_30_INDEX_4 = 4;
    public final static int ATTRS_30_INDEX_5 = 5;
    public final static int ATTRS_30_INDEX_6 = 6;
    public final static int ATTRS_30_INDEX_7 = 7;
    public final static int ATTRS_30_INDEX_8 = 8;
    public final static int ATTRS_30_INDEX_9 = 9;
    /**
     * All eight positions of ATTRS_31 are named.
     */
    public final static int ATTRS_31_INDEX_0 = 0;
    public final static int ATTRS_31_INDEX_1 = 1;
    public final static int ATTRS_31_INDEX_2 = 2;
    public final static int ATTRS_31_INDEX_3 = 3;
    public final static int ATTRS_31_INDEX_4 = 4;
    public final static int ATTRS_31_INDEX_5 = 5;
    public final static int ATTRS_31_INDEX_6 = 6;
    public final static int ATTRS_31_INDEX_7 = 7;
    /**
     * All three positions of ATTRS_32 are named.
     */
    public final static int ATTRS_32_INDEX_0 = 0;
    public final static int ATTRS_32_INDEX_1 = 1;
    public final static int ATTRS_32_INDEX_2 = 2;
    /**
     * ATTRS_33 is fully named, and its values rise by one per position except where 2130969608 is
     * absent. Index i therefore gives 2130969585 + i for i up to 22 and 2130969586 + i from 23 on;
     * for example, index 24 gives 2130969610.
     */
    public final static int ATTRS_33_INDEX_0 = 0;
    public final static int ATTRS_33_INDEX_1 = 1;
    public final static int ATTRS_33_INDEX_2 = 2;
    public final static int ATTRS_33_INDEX_3 = 3;
    public final static int ATTRS_33_INDEX_4 = 4;
    public final static int ATTRS_33_INDEX_5 = 5;
    public final static int ATTRS_33_INDEX_6 = 6;
    public final static int ATTRS_33_INDEX_7 = 7;
    public final static int ATTRS_33_INDEX_8 = 8;
    public final static int ATTRS_33_INDEX_9 = 9;
    public final static int ATTRS_33_INDEX_10 = 10;
    public final static int ATTRS_33_INDEX_11 = 11;
    public final static int ATTRS_33_INDEX_12 = 12;
    public final static int ATTRS_33_INDEX_13 = 13;
    public final static int ATTRS_33_INDEX_14 = 14;
    public final static int ATTRS_33_INDEX_15 = 15;
    public final static int ATTRS_33_INDEX_16 = 16;
    public final static int ATTRS_33_INDEX_17 = 17;
    public final static int ATTRS_33_INDEX_18 = 18;
    public final static int ATTRS_33_INDEX_19 = 19;
    public final static int ATTRS_33_INDEX_20 = 20;
    public final static int ATTRS_33_INDEX_21 = 21;
    public final static int ATTRS_33_INDEX_22 = 22;
    public final static int ATTRS_33_INDEX_23 = 23;
    public final static int ATTRS_33_INDEX_24 = 24;
    public final static int ATTRS_33_INDEX_25 = 25;
    /**
     * ATTRS_34 has sixteen entries. The constants cover 0 to 10 and then 12 and 14, so positions
     * 11, 13 and 15 are unnamed.
     */
    public final static int ATTRS_34_INDEX_0 = 0;
    public final static int ATTRS_34_INDEX_1 = 1;
    public final static int ATTRS_34_INDEX_2 = 2;
    public final static int ATTRS_34_INDEX_3 = 3;
    public final static int ATTRS_34_INDEX_4 = 4;
    public final static int ATTRS_34_INDEX_5 = 5;
    public final static int ATTRS_34_INDEX_6 = 6;
    public final static int ATTRS_34_INDEX_7 = 7;
    public final static int ATTRS_34_INDEX_8 = 8;
    public final static int ATTRS_34_INDEX_9 = 9;
    public final static int ATTRS_34_INDEX_10 = 10;
    public final static int ATTRS_34_INDEX_12 = 12;
    public final static int ATTRS_34_INDEX_14 = 14;
    /**
     * ATTRS_35 holds a single value, so only index 0 is valid.
     */
    public final static int ATTRS_35_INDEX_0 = 0;
    /**
     * ATTRS_36 is the largest array, with sixty-five entries. Its constants cover 0 to 54 and 57
     * to 64; positions 55 and 56 hold 2130969495 and 2130969498 and have no constant.
     */
    public final static int ATTRS_36_INDEX_0 = 0;
    public final static int ATTRS_36_INDEX_1 = 1;
    public final static int ATTRS_36_INDEX_2 = 2;
    public final static int ATTRS_36_INDEX_3 = 3;
    public final static int ATTRS_36_INDEX_4 = 4;
    public final static int ATTRS_36_INDEX_5 = 5;
    public final static int ATTRS_36_INDEX_6 = 6;
    public final static int ATTRS_36_INDEX_7 = 7;
    public final static int ATTRS_36_INDEX_8 = 8;
    public final static int ATTRS_36_INDEX_9 = 9;
    public final static int ATTRS_36_INDEX_10 = 10;
    public final static int ATTRS_36_INDEX_11 = 11;
    public final static int ATTRS_36_INDEX_12 = 12;
    public final static int ATTRS_36_INDEX_13 = 13;
    public final static int ATTRS_36_INDEX_14 = 14;
    public final static int ATTRS_36_INDEX_15 = 15;
    public final static int ATTRS_36_INDEX_16 = 16;
    public final static int ATTRS_36_INDEX_17 = 17;
    public final static int ATTRS_36_INDEX_18 = 18;
    public final static int ATTRS_36_INDEX_19 = 19;
    public final static int ATTRS_36_INDEX_20 = 20;
    public final static int ATTRS_36_INDEX_21 = 21;
    public final static int ATTRS_36_INDEX_22 = 22;
    public final static int ATTRS_36_INDEX_23 = 23;
    public final static int ATTRS_36_INDEX_24 = 24;
    public final static int ATTRS_36_INDEX_25 = 25;
    public final static int ATTRS_36_INDEX_26 = 26;
    public final static int ATTRS_36_INDEX_27 = 27;
    public final static int ATTRS_36_INDEX_28 = 28;
    public final static int ATTRS_36_INDEX_29 = 29;
    public final static int ATTRS_36_INDEX_30 = 30;
    public final static int ATTRS_36_INDEX_31 = 31;
    public final static int ATTRS_36_INDEX_32 = 32;
    public final static int ATTRS_36_INDEX_33 = 33;
    public final static int ATTRS_36_INDEX_34 = 34;
    public final static int ATTRS_36_INDEX_35 = 35;
    public final static int ATTRS_36_INDEX_36 = 36;
    public final static int ATTRS_36_INDEX_37 = 37;
    public final static int ATTRS_36_INDEX_38 = 38;
    public final static int ATTRS_36_INDEX_39 = 39;
    public final static int ATTRS_36_INDEX_40 = 40;
    public final static int ATTRS_36_INDEX_41 = 41;
    public final static int ATTRS_36_INDEX_42 = 42;
    public final static int ATTRS_36_INDEX_43 = 43;
    public final static int ATTRS_36_INDEX_44 = 44;
    public final static int ATTRS_36_INDEX_45 = 45;
    public final static int ATTRS_36_INDEX_46 = 46;
    public final static int ATTRS_36_INDEX_47 = 47;
    public final static int ATTRS_36_INDEX_48 = 48;
    public final static int ATTRS_36_INDEX_49 = 49;
    public final static int ATTRS_36_INDEX_50 = 50;
    public final static int ATTRS_36_INDEX_51 = 51;
    public final static int ATTRS_36_INDEX_52 = 52;
    public final static int ATTRS_36_INDEX_53 = 53;
    public final static int ATTRS_36_INDEX_54 = 54;
    /**
     * The names resume at 57, which selects 2130969551; index 64, the last valid one, selects
     * 2130969577.
     */
    public final static int ATTRS_36_INDEX_57 = 57;
    public final static int ATTRS_36_INDEX_58 = 58;
    public final static int ATTRS_36_INDEX_59 = 59;
    public final static int ATTRS_36_INDEX_60 = 60;
    public final static int ATTRS_36_INDEX_61 = 61;
    public final static int ATTRS_36_INDEX_62 = 62;
    public final static int ATTRS_36_INDEX_63 = 63;
    public final static int ATTRS_36_INDEX_64 = 64;
    public final static int ATTRS_37_INDEX_0 = 0;
    public final static int ATTRS_37_INDEX_1 = 1;
    public final static int ATTRS_37_INDEX_2 = 2;

    /**
     * The constants above count positions in these arrays. Inserting or removing an entry shifts
     * every later value, so each constant past that point would then select a different value than
     * before. final fixes only the field, not the elements, so every user of the class reads the
     * same array instance.
     */
    public final static int[] ATTRS_1 = {
        16842964,
        16843919,
        16844096,
        2130968989,
        2130969014,
        2130969257,
        2130969258,
        2130969563
    };

    /**
     * Both entries are consecutive values, so ATTRS_2_INDEX_0 and ATTRS_2_INDEX_1 select numbers
     * that differ by exactly one.
     */
    public final static int[] ATTRS_2 = {
        2130969253,
        2130969254
    };

    public final static int[] ATTRS_3 = {
        2130968655,
        2130968665,
        2130968667,
        2130969105,
        2130969321,
        2130969385,
        2130969746
    };

    /**
     * 2130968663 appears here at index 2, and also at index 1 of ATTRS_12, index 6 of ATTRS_17 and
     * index 4 of ATTRS_31.
     */
    public final static int[] ATTRS_4 = {
        16843039,
        16843840,
        2130968663,
        2130968676,
        2130968677,
        2130968678,
        2130968679,
        2130968680,
        2130968682,
        2130968683,
        2130968684,
        2130969081,
        2130969397,
        2130969399,
        2130969400,
        2130969403,
        2130969495,
        2130969498
    };

    /**
     * 16843071, the first value here, also sits at index 3 of ATTRS_36, so ATTRS_5 and ATTRS_36
     * reach it through different positions.
     */
    public final static int[] ATTRS_5 = {
        16843071,
        16843072,
        2130968732,
        2130968733,
        2130968734,
        2130968737,
        2130968738,
        2130968741,
        2130968901,
        2130968902,
        2130968904,
        2130968905,
        2130968907
    };

    /**
     * ATTRS_6_INDEX_0 selects 16842804, the same value that opens ATTRS_26 and ATTRS_37.
     */
    public final static int[] ATTRS_6 = {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968795,
        2130968796,
        2130968799,
        2130968800,
        2130968802,
        2130968803,
        2130968804,
        2130968806,
        2130968807,
        2130968808,
        2130968809,
        2130968810,
        2130968811,
        2130968812,
        2130968817,
        2130968818,
        2130968819,
        2130968821,
        2130968840,
        2130968841,
        2130968842,
        2130968843,
        2130968844,
        2130968845,
        2130968846,
        2130969001,
        2130969093,
        2130969108,
        2130969112,
        2130969467,
        2130969495,
        2130969498,
        2130969506,
        2130969648,
        2130969659
    };

    /**
     * ATTRS_18 repeats two of these values, 2130969492 and 2130969523, at its positions 1 and 2
     * rather than 4 and 6.
     */
    public final static int[] ATTRS_7 = {
        2130968794,
        2130968813,
        2130968814,
        2130968815,
        2130969492,
        2130969522,
        2130969523
    };

    public final static int[] ATTRS_8 = {
        2130968836,
        2130968839
    };

    /**
     * 2130969313, at index 1, is also the sole entry of ATTRS_28.
     */
    public final static int[] ATTRS_9 = {
        2130968837,
        2130969313,
        2130969493
    };

    public final static int[] ATTRS_10 = {
        2130969183,
        2130969184
    };

    /**
     * 2130968674, the first value, is also the only entry of ATTRS_13.
     */
    public final static int[] ATTRS_11 = {
        2130968674,
        2130968675
    };

    /**
     * 2130969001 at index 5 here also appears at index 32 of ATTRS_6.
     */
    public final static int[] ATTRS_12 = {
        16842766,
        2130968663,
        2130968664,
        2130968688,
        2130968989,
        2130969001,
        2130969031,
        2130969032,
        2130969093,
        2130969106,
        2130969323,
        2130969442,
        2130969467,
        2130969495,
        2130969498,
        2130969506,
        2130969740
    };

    public final static int[] ATTRS_13 = {
        2130968674
    };

    public final static int[] ATTRS_14 = {
        2130969154,
        2130969261
    };

    public final static int[] ATTRS_15 = {
        16843017,
        16843264,
        2130969076
    };

    public final static int[] ATTRS_16 = {
        16843296
    };

    /**
     * The first value, 16842964, is shared with index 0 of ATTRS_1.
     */
    public final static int[] ATTRS_17 = {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968663,
        2130968664,
        2130968918,
        2130968989,
        2130969107,
        2130969109,
        2130969110,
        2130969111,
        2130969113,
        2130969114,
        2130969467,
        2130969495,
        2130969498,
        2130969566,
        2130969567
    };

    public final static int[] ATTRS_18 = {
        2130968793,
        2130969492,
        2130969523
    };

    public final static int[] ATTRS_19 = {
        16843277,
        2130968946,
        2130968947,
        2130968948,
        2130968949,
        2130969382,
        2130969451,
        2130969772,
        2130969773,
        2130969774
    };

    public final static int[] ATTRS_20 = {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969138,
        2130969147,
        2130969148,
        2130969155,
        2130969156,
        2130969160
    };

    public final static int[] ATTRS_21 = {
        16843237,
        2130968735,
        2130968795,
        2130968797,
        2130968798,
        2130968799,
        2130969467,
        2130969495,
        2130969498,
        2130969559,
        2130969566,
        2130969567
    };

    /**
     * ATTRS_22 and ATTRS_23 hold the same two values in the same order but are separate array
     * objects, so comparing them with == gives false while Arrays.equals gives true.
     */
    public final static int[] ATTRS_22 = {
        2130968719,
        2130969741
    };

    public final static int[] ATTRS_23 = {
        2130968719,
        2130969741
    };

    public final static int[] ATTRS_24 = {
        2130969495,
        2130969498
    };

    /**
     * ATTRS_25 and ATTRS_26 agree at positions 1 and 2 and differ only at 0, so their _INDEX_1 and
     * _INDEX_2 constants select equal values.
     */
    public final static int[] ATTRS_25 = {
        16843958,
        16844159,
        2130969260
    };

    public final static int[] ATTRS_26 = {
        16842804,
        16844159,
        2130969260
    };

    public final static int[] ATTRS_27 = {
        2130969377,
        2130969571,
        2130969686
    };

    public final static int[] ATTRS_28 = {
        2130969313
    };

    public final static int[] ATTRS_29 = {
        2130968681
    };

    public final static int[] ATTRS_30 = {
        2130968913,
        2130968914,
        2130968915,
        2130968916,
        2130968917,
        2130968919,
        2130968920,
        2130968921,
        2130968922,
        2130968923
    };

    public final static int[] ATTRS_31 = {
        16843039,
        2130968613,
        2130968635,
        2130968660,
        2130968663,
        2130968664,
        2130968989,
        2130969319
    };

    public final static int[] ATTRS_32 = {
        16842754,
        16842994,
        16843087
    };

    public final static int[] ATTRS_33 = {
        2130969585,
        2130969586,
        2130969587,
        2130969588,
        2130969589,
        2130969590,
        2130969591,
        2130969592,
        2130969593,
        2130969594,
        2130969595,
        2130969596,
        2130969597,
        2130969598,
        2130969599,
        2130969600,
        2130969601,
        2130969602,
        2130969603,
        2130969604,
        2130969605,
        2130969606,
        2130969607,
        2130969609,
        2130969610,
        2130969611
    };

    /**
     * Index 11 (16844165) has no constant; index 12 selects 2130969064, and index 14 selects
     * 2130969618.
     */
    public final static int[] ATTRS_34 = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130969064,
        2130969073,
        2130969618,
        2130969652
    };

    public final static int[] ATTRS_35 = {
        2130969650
    };

    /**
     * Index 0 holds 16842766, the same first value as ATTRS_12.
     */
    public final static int[] ATTRS_36 = {
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        2130968694,
        2130968695,
        2130968696,
        2130968697,
        2130968698,
        2130968699,
        2130968700,
        2130968701,
        2130968702,
        2130968703,
        2130968704,
        2130968924,
        2130968925,
        2130968926,
        2130968927,
        2130968928,
        2130968929,
        2130968993,
        2130968994,
        2130968995,
        2130968996,
        2130968997,
        2130968998,
        2130969005,
        2130969006,
        2130969007,
        2130969008,
        2130969009,
        2130969010,
        2130969011,
        2130969015,
        2130969088,
        2130969089,
        2130969090,
        2130969091,
        2130969099,
        2130969100,
        2130969101,
        2130969102,
        2130969407,
        2130969408,
        2130969409,
        2130969410,
        2130969411,
        2130969422,
        2130969423,
        2130969424,
        2130969438,
        2130969439,
        2130969440,
        2130969495,
        2130969498,
        2130969551,
        2130969552,
        2130969553,
        2130969554,
        2130969555,
        2130969575,
        2130969576,
        2130969577
    };

    /**
     * Its first value, 16842804, matches index 0 of both ATTRS_6 and ATTRS_26.
     */
    public final static int[] ATTRS_37 = {
        16842804,
        2130968999,
        2130969000
    };
}
