/*
 * Holds two kinds of fixed integer data: INDEX_ constants with small values from 0 to 64, and
 * ATTRS_ arrays of large identifiers, each non-empty one listed in strictly ascending order. No
 * code here ties a given constant to a given array. A caller pairs them, and a constant is usable
 * as a position only when it is below the length of the array it is paired with. The arrays are
 * shared static state created once when the class initializes, so every reader sees the same
 * instances. The class declares no methods, so no call order applies.
 */
package app.attrs;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so the compiler supplies
 * a public no-argument one, and an instance would carry no state because every member is static.
 */
public final class AttrIds
{
    /**
     * Every INDEX_ field is a static final int with a literal initializer, which makes it a
     * compile-time constant. Other classes copy its value into their own compiled code, so a
     * change here takes effect in them only after they are recompiled. The same property lets
     * these names serve as case labels in a switch.
     */
    public static final int INDEX_A = 4;
    /**
     * Values repeat across names: INDEX_A0 is 19, INDEX_A2 and INDEX_B0 are both 20, and many
     * names equal 0 or 1. Two of these constants being equal therefore does not show that they are
     * meant for the same array or the same position.
     */
    public static final int INDEX_A0 = 19;
    public static final int INDEX_A2 = 20;
    /**
     * INDEX_a5 through INDEX_z5 run from 5 to 30, and INDEX_A5 through INDEX_X5 continue from 31
     * to 54. INDEX_Y5 then jumps to 57. Because the step is not always one, a constant cannot be
     * computed from its neighbour and must be read by name.
     */
    public static final int INDEX_A5 = 31;
    public static final int INDEX_B = 5;
    public static final int INDEX_B0 = 20;
    /**
     * Names ending in 1 stay small; the largest, INDEX_d1, is 6. An array read at INDEX_d1
     * therefore needs at least seven entries, or the read throws ArrayIndexOutOfBoundsException.
     */
    public static final int INDEX_B1 = 0;
    public static final int INDEX_B5 = 32;
    public static final int INDEX_C = 6;
    public static final int INDEX_C0 = 21;
    public static final int INDEX_C1 = 1;
    /**
     * Names ending in 2 restart at 0 several times: INDEX_C2, INDEX_P2, INDEX_g2 and INDEX_i2 are
     * all 0. The suffix alone therefore does not pick out a single run of positions. The run from
     * INDEX_i2 climbs to 16 at INDEX_y2, and INDEX_z2 is 19.
     */
    public static final int INDEX_C2 = 0;
    public static final int INDEX_C5 = 33;
    /**
     * INDEX_D is 7, one more than INDEX_C. The unsuffixed names from INDEX_A to INDEX_H form the
     * run 4 to 11.
     */
    public static final int INDEX_D = 7;
    public static final int INDEX_D0 = 22;
    public static final int INDEX_D2 = 1;
    public static final int INDEX_D5 = 34;
    public static final int INDEX_E = 8;
    public static final int INDEX_E0 = 23;
    public static final int INDEX_E2 = 2;
    public static final int INDEX_E5 = 35;
    public static final int INDEX_F = 9;
    public static final int INDEX_F0 = 24;
    public static final int INDEX_F1 = 0;
    /**
     * Names ending in 4 restart at 0 at INDEX_F4, INDEX_T4, INDEX_V4 and INDEX_n4. Within the run
     * from INDEX_F4 the values are not contiguous: INDEX_P4 is 10, INDEX_Q4 is 12 and INDEX_R4 is
     * 14.
     */
    public static final int INDEX_F4 = 0;
    public static final int INDEX_F5 = 36;
    public static final int INDEX_G = 10;
    public static final int INDEX_G0 = 25;
    public static final int INDEX_G2 = 1;
    public static final int INDEX_G4 = 1;
    public static final int INDEX_G5 = 37;
    public static final int INDEX_H = 11;
    public static final int INDEX_H0 = 26;
    public static final int INDEX_H1 = 0;
    public static final int INDEX_H2 = 2;
    public static final int INDEX_H4 = 2;
    public static final int INDEX_H5 = 38;
    public static final int INDEX_I0 = 27;
    public static final int INDEX_I1 = 1;
    public static final int INDEX_I2 = 3;
    public static final int INDEX_I4 = 3;
    public static final int INDEX_I5 = 39;
    public static final int INDEX_J0 = 28;
    public static final int INDEX_J2 = 4;
    public static final int INDEX_J4 = 4;
    public static final int INDEX_J5 = 40;
    public static final int INDEX_K0 = 29;
    /**
     * INDEX_J2 is 4 and INDEX_K2 is 6, so within this run the value 5 belongs to no name ending in
     * 2 that starts with a capital letter.
     */
    public static final int INDEX_K2 = 6;
    public static final int INDEX_K4 = 5;
    public static final int INDEX_K5 = 41;
    public static final int INDEX_L0 = 30;
    public static final int INDEX_L2 = 7;
    public static final int INDEX_L4 = 6;
    public static final int INDEX_L5 = 42;
    /**
     * The unsuffixed names restart at 0 three times, at INDEX_M, INDEX_n and INDEX_w. As a result
     * INDEX_A and INDEX_Q are both 4, and INDEX_B and INDEX_R are both 5.
     */
    public static final int INDEX_M = 0;
    public static final int INDEX_M0 = 31;
    public static final int INDEX_M1 = 0;
    public static final int INDEX_M2 = 8;
    public static final int INDEX_M4 = 7;
    public static final int INDEX_M5 = 43;
    public static final int INDEX_N = 1;
    public static final int INDEX_N0 = 32;
    public static final int INDEX_N1 = 1;
    public static final int INDEX_N2 = 9;
    public static final int INDEX_N4 = 8;
    public static final int INDEX_N5 = 44;
    public static final int INDEX_O = 2;
    public static final int INDEX_O0 = 33;
    public static final int INDEX_O1 = 2;
    public static final int INDEX_O4 = 9;
    public static final int INDEX_O5 = 45;
    public static final int INDEX_P = 3;
    public static final int INDEX_P0 = 34;
    public static final int INDEX_P2 = 0;
    public static final int INDEX_P4 = 10;
    public static final int INDEX_P5 = 46;
    public static final int INDEX_Q = 4;
    public static final int INDEX_Q0 = 35;
    public static final int INDEX_Q2 = 1;
    /**
     * Names ending in 3 never exceed 2; INDEX_n3, INDEX_r3 and INDEX_w3 hold the 2s. Any array
     * read with one of them needs at least three entries.
     */
    public static final int INDEX_Q3 = 0;
    public static final int INDEX_Q4 = 12;
    public static final int INDEX_Q5 = 47;
    public static final int INDEX_R = 5;
    public static final int INDEX_R0 = 36;
    public static final int INDEX_R2 = 2;
    public static final int INDEX_R4 = 14;
    public static final int INDEX_R5 = 48;
    public static final int INDEX_S = 6;
    public static final int INDEX_S0 = 37;
    public static final int INDEX_S2 = 3;
    public static final int INDEX_S5 = 49;
    public static final int INDEX_T = 7;
    /**
     * INDEX_S0 is 37 and INDEX_T0 is 39, and no name ending in 0 holds 38. Counting names in this
     * run does not give their values.
     */
    public static final int INDEX_T0 = 39;
    public static final int INDEX_T2 = 4;
    public static final int INDEX_T4 = 0;
    public static final int INDEX_T5 = 50;
    public static final int INDEX_U = 8;
    public static final int INDEX_U0 = 40;
    public static final int INDEX_U2 = 5;
    public static final int INDEX_U5 = 51;
    public static final int INDEX_V = 9;
    public static final int INDEX_V0 = 41;
    public static final int INDEX_V2 = 6;
    public static final int INDEX_V4 = 0;
    public static final int INDEX_V5 = 52;
    public static final int INDEX_W = 10;
    public static final int INDEX_W2 = 7;
    public static final int INDEX_W3 = 0;
    public static final int INDEX_W4 = 1;
    public static final int INDEX_W5 = 53;
    public static final int INDEX_X = 11;
    /**
     * Names ending in 0 restart at 0 here and again at INDEX_h0. Meanwhile INDEX_a0 to INDEX_d0
     * hold 14 to 17, and INDEX_z0 is 18 just below INDEX_A0's 19. The alphabetical order of the
     * names therefore does not match their numeric order.
     */
    public static final int INDEX_X0 = 0;
    public static final int INDEX_X2 = 8;
    public static final int INDEX_X4 = 2;
    public static final int INDEX_X5 = 54;
    public static final int INDEX_Y = 12;
    public static final int INDEX_Y0 = 1;
    public static final int INDEX_Y2 = 9;
    public static final int INDEX_Y4 = 3;
    public static final int INDEX_Y5 = 57;
    public static final int INDEX_Z = 13;
    public static final int INDEX_Z0 = 2;
    public static final int INDEX_Z3 = 0;
    public static final int INDEX_Z4 = 4;
    public static final int INDEX_Z5 = 58;
    public static final int INDEX_a0 = 14;
    public static final int INDEX_a1 = 3;
    public static final int INDEX_a4 = 1;
    public static final int INDEX_a5 = 5;
    /**
     * INDEX_a6 is 59. That lies inside ATTRS_u, whose 135 entries allow positions 0 to 134.
     * Against ATTRS_a, whose 29 entries allow only 0 to 28, the same read would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int INDEX_a6 = 59;
    public static final int INDEX_b0 = 15;
    public static final int INDEX_b1 = 4;
    public static final int INDEX_b3 = 0;
    public static final int INDEX_b4 = 2;
    public static final int INDEX_b5 = 6;
    public static final int INDEX_b6 = 60;
    public static final int INDEX_c0 = 16;
    public static final int INDEX_c1 = 5;
    public static final int INDEX_c3 = 1;
    public static final int INDEX_c4 = 3;
    public static final int INDEX_c5 = 7;
    public static final int INDEX_c6 = 61;
    public static final int INDEX_d0 = 17;
    public static final int INDEX_d1 = 6;
    public static final int INDEX_d4 = 4;
    public static final int INDEX_d5 = 8;
    public static final int INDEX_d6 = 62;
    public static final int INDEX_e4 = 5;
    public static final int INDEX_e5 = 9;
    public static final int INDEX_e6 = 63;
    public static final int INDEX_f3 = 0;
    public static final int INDEX_f4 = 6;
    public static final int INDEX_f5 = 10;
    public static final int INDEX_f6 = 64;
    public static final int INDEX_g1 = 0;
    public static final int INDEX_g2 = 0;
    public static final int INDEX_g3 = 1;
    public static final int INDEX_g4 = 7;
    public static final int INDEX_g5 = 11;
    public static final int INDEX_h0 = 0;
    public static final int INDEX_h1 = 1;
    public static final int INDEX_h4 = 8;
    public static final int INDEX_h5 = 12;
    /**
     * Names ending in 6 form two runs: INDEX_a6 to INDEX_f6 cover 59 to 64, and INDEX_h6 to
     * INDEX_j6 cover 0 to 2. At 64, INDEX_f6 holds the largest value of any INDEX_ constant.
     */
    public static final int INDEX_h6 = 0;
    public static final int INDEX_i0 = 1;
    public static final int INDEX_i2 = 0;
    public static final int INDEX_i3 = 0;
    public static final int INDEX_i4 = 9;
    public static final int INDEX_i5 = 13;
    public static final int INDEX_i6 = 1;
    public static final int INDEX_j0 = 2;
    public static final int INDEX_j1 = 0;
    public static final int INDEX_j2 = 1;
    public static final int INDEX_j3 = 1;
    public static final int INDEX_j5 = 14;
    public static final int INDEX_j6 = 2;
    public static final int INDEX_k0 = 3;
    public static final int INDEX_k1 = 1;
    public static final int INDEX_k2 = 2;
    public static final int INDEX_k5 = 15;
    public static final int INDEX_l0 = 4;
    public static final int INDEX_l1 = 2;
    public static final int INDEX_l2 = 3;
    public static final int INDEX_l3 = 0;
    public static final int INDEX_l5 = 16;
    public static final int INDEX_m0 = 5;
    public static final int INDEX_m2 = 4;
    public static final int INDEX_m3 = 1;
    public static final int INDEX_m5 = 17;
    /**
     * INDEX_n, INDEX_o and INDEX_p are 0, 1 and 2, and INDEX_w to INDEX_z repeat 0 to 3. Each of
     * them is also valid against any array here with at least four entries.
     */
    public static final int INDEX_n = 0;
    public static final int INDEX_n0 = 6;
    public static final int INDEX_n2 = 5;
    public static final int INDEX_n3 = 2;
    public static final int INDEX_n4 = 0;
    public static final int INDEX_n5 = 18;
    public static final int INDEX_o = 1;
    public static final int INDEX_o0 = 7;
    public static final int INDEX_o2 = 6;
    public static final int INDEX_o4 = 1;
    public static final int INDEX_o5 = 19;
    public static final int INDEX_p = 2;
    public static final int INDEX_p0 = 8;
    public static final int INDEX_p2 = 7;
    public static final int INDEX_p3 = 0;
    public static final int INDEX_p4 = 2;
    public static final int INDEX_p5 = 20;
    public static final int INDEX_q0 = 9;
    public static final int INDEX_q2 = 8;
    public static final int INDEX_q3 = 1;
    public static final int INDEX_q4 = 3;
    public static final int INDEX_q5 = 21;
    public static final int INDEX_r0 = 10;
    public static final int INDEX_r2 = 9;
    public static final int INDEX_r3 = 2;
    public static final int INDEX_r4 = 4;
    public static final int INDEX_r5 = 22;
    public static final int INDEX_s0 = 11;
    public static final int INDEX_s2 = 10;
    public static final int INDEX_s4 = 5;
    public static final int INDEX_s5 = 23;
    public static final int INDEX_t0 = 12;
    public static final int INDEX_t2 = 11;
    public static final int INDEX_t4 = 6;
    public static final int INDEX_t5 = 24;
    public static final int INDEX_u0 = 13;
    public static final int INDEX_u2 = 12;
    public static final int INDEX_u3 = 0;
    public static final int INDEX_u4 = 7;
    public static final int INDEX_u5 = 25;
    public static final int INDEX_v0 = 14;
    public static final int INDEX_v2 = 13;
    public static final int INDEX_v3 = 1;
    public static final int INDEX_v5 = 26;
    public static final int INDEX_w = 0;
    public static final int INDEX_w0 = 15;
    public static final int INDEX_w2 = 14;
    public static final int INDEX_w3 = 2;
    public static final int INDEX_w5 = 27;
    public static final int INDEX_x = 1;
    public static final int INDEX_x0 = 16;
    public static final int INDEX_x2 = 15;
    public static final int INDEX_x5 = 28;
    public static final int INDEX_y = 2;
    public static final int INDEX_y0 = 17;
    public static final int INDEX_y2 = 16;
    public static final int INDEX_y5 = 29;
    public static final int INDEX_z = 3;
    public static final int INDEX_z0 = 18;
    public static final int INDEX_z2 = 19;
    public static final int INDEX_z5 = 30;

    /**
     * final fixes only the reference. The elements stay writable, and every reader shares this one
     * instance, so treat the contents as read-only. Entries, as in every non-empty ATTRS_ array
     * here, are in strictly ascending order, so java.util.Arrays.binarySearch can locate a value;
     * a value added out of order would make such a search unreliable. This array has 29 entries,
     * positions 0 to 28.
     */
    public static final int[] ATTRS_a = new int[] {
      2130903109, 2130903116, 2130903117, 2130903313, 2130903314, 2130903315, 2130903316, 2130903317,
      2130903318, 2130903356, 2130903377, 2130903378, 2130903409, 2130903516, 2130903523, 2130903529,
      2130903530, 2130903534, 2130903553, 2130903574, 2130903696, 2130903795, 2130903848, 2130903855,
      2130903856, 2130903956, 2130903960, 2130904087, 2130904100
    };

    /**
     * A single entry, so 0 is the only valid position. ATTRS_c, ATTRS_e0, ATTRS_y1, ATTRS_E1,
     * ATTRS_f2 and ATTRS_r6 among others share this one-entry shape.
     */
    public static final int[] ATTRS_b = new int[] {
      16842931
    };

    public static final int[] ATTRS_c = new int[] {
      16843071
    };

    /**
     * Empty, with length 0. Any indexed read throws ArrayIndexOutOfBoundsException and a loop over
     * it runs zero times, yet the field itself refers to a real array, not null.
     */
    public static final int[] ATTRS_d = new int[] {
    };

    /**
     * Six entries, positions 0 to 5. Five of the six values also appear in ATTRS_a, and values
     * shared like this occur across many arrays, so a value alone does not identify which array it
     * came from.
     */
    public static final int[] ATTRS_e = new int[] {
      2130903109, 2130903116, 2130903250, 2130903516, 2130903960, 2130904100
    };

    /**
     * Two entries, so only positions 0 and 1 are valid.
     */
    public static final int[] ATTRS_f = new int[] {
      2130903433, 2130903559
    };

    /**
     * When an array mixes small and large values, ascending order puts every value below 17000000
     * before every value above 2130903000. Here one small entry sits at position 0, followed by
     * seven large ones at positions 1 to 7.
     */
    public static final int[] ATTRS_g = new int[] {
      16842994, 2130903170, 2130903171, 2130903685, 2130903686, 2130903790, 2130903910, 2130903912
    };

    /**
     * Holds the same six values in the same order as ATTRS_x4, but the two are separate array
     * objects. Comparing them with == gives false while java.util.Arrays.equals gives true, so
     * code that tells arrays apart by reference treats them as different.
     */
    public static final int[] ATTRS_h = new int[] {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] ATTRS_i = new int[] {
      16842960, 16843161
    };

    /**
     * Four entries. Its first value, 16843161, is also the whole of ATTRS_y4 and the second entry
     * of ATTRS_i.
     */
    public static final int[] ATTRS_j = new int[] {
      16843161, 16843849, 16843850, 16843851
    };

    /**
     * Eight entries: three small values at positions 0 to 2, then five large ones at 3 to 7.
     */
    public static final int[] ATTRS_k = new int[] {
      16842964, 16843919, 16844096, 2130903409, 2130903434, 2130903675, 2130903676, 2130903946
    };

    /**
     * Four entries. Each is a distinct large value with no small values mixed in.
     */
    public static final int[] ATTRS_l = new int[] {
      2130903940, 2130903941, 2130903943, 2130903944
    };

    public static final int[] ATTRS_m = new int[] {
      2130903671, 2130903672, 2130903673
    };

    /**
     * Four entries: one small value at position 0, followed by three large ones.
     */
    public static final int[] ATTRS_q = new int[] {
      16843033, 2130903930, 2130904085, 2130904086
    };

    public static final int[] ATTRS_r = new int[] {
      16843074, 2130904081, 2130904082, 2130904083
    };

    /**
     * Seven entries, all small values, at positions 0 to 6.
     */
    public static final int[] ATTRS_s = new int[] {
      16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * 22 entries, positions 0 to 21. A search for a value that is absent, for example with
     * Arrays.binarySearch, returns a negative number rather than a position, so the sign must be
     * checked before indexing.
     */
    public static final int[] ATTRS_t = new int[] {
      16842804, 2130903103, 2130903104, 2130903105, 2130903106, 2130903107, 2130903390, 2130903391,
      2130903392, 2130903393, 2130903395, 2130903396, 2130903397, 2130903398, 2130903413, 2130903463,
      2130903494, 2130903503, 2130903600, 2130903678, 2130904002, 2130904057
    };

    /**
     * The largest array here at 135 entries, sixteen rows of eight plus seven, so positions run
     * from 0 to 134. Its two small values come first and the remaining 133 large values follow in
     * ascending order.
     */
    public static final int[] ATTRS_u = new int[] {
      16842839, 16842926, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048,
      2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055, 2130903057,
      2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065,
      2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073,
      2130903074, 2130903075, 2130903079, 2130903083, 2130903084, 2130903085, 2130903086, 2130903102,
      2130903145, 2130903163, 2130903164, 2130903165, 2130903166, 2130903167, 2130903173, 2130903174,
      2130903199, 2130903208, 2130903263, 2130903264, 2130903265, 2130903267, 2130903268, 2130903269,
      2130903270, 2130903287, 2130903289, 2130903300, 2130903328, 2130903374, 2130903375, 2130903376,
      2130903380, 2130903385, 2130903402, 2130903403, 2130903406, 2130903407, 2130903408, 2130903529,
      2130903547, 2130903681, 2130903682, 2130903683, 2130903684, 2130903687, 2130903688, 2130903689,
      2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903821, 2130903822,
      2130903823, 2130903847, 2130903849, 2130903863, 2130903865, 2130903866, 2130903867, 2130903890,
      2130903891, 2130903892, 2130903893, 2130903922, 2130903923, 2130903967, 2130904025, 2130904027,
      2130904028, 2130904029, 2130904031, 2130904032, 2130904033, 2130904034, 2130904045, 2130904046,
      2130904102, 2130904103, 2130904105, 2130904106, 2130904139, 2130904153, 2130904154, 2130904155,
      2130904156, 2130904157, 2130904158, 2130904159, 2130904160, 2130904161, 2130904162
    };

    /**
     * Twelve entries, positions 0 to 11, all large values.
     */
    public static final int[] ATTRS_v = new int[] {
      2130903110, 2130903120, 2130903121, 2130903123, 2130903124, 2130903125, 2130903531, 2130903532,
      2130903739, 2130903802, 2130904137, 2130904138
    };

    /**
     * ATTRS_I and constants such as INDEX_I0 or INDEX_I2 share a letter, but nothing in the code
     * links them; only the caller's choice does. This array has nine entries, positions 0 to 8.
     */
    public static final int[] ATTRS_I = new int[] {
      16843065, 2130903521, 2130903554, 2130903751, 2130903903, 2130903905, 2130904114, 2130904117,
      2130904119
    };

    /**
     * Twelve entries. Its second value, 2130903409, also appears in many other arrays here,
     * including ATTRS_a, ATTRS_k and ATTRS_y1.
     */
    public static final int[] ATTRS_J = new int[] {
      2130903118, 2130903409, 2130903451, 2130903452, 2130903453, 2130903454, 2130903455, 2130903524,
      2130903794, 2130903814, 2130903816, 2130903817
    };

    public static final int[] ATTRS_K = new int[] {
      16843072, 2130903568
    };

    /**
     * 19 entries: three small values at positions 0 to 2, then sixteen large ones at 3 to 18.
     */
    public static final int[] ATTRS_L = new int[] {
      16843039, 16843040, 16843840, 2130903118, 2130903132, 2130903133, 2130903134, 2130903135,
      2130903136, 2130903138, 2130903139, 2130903140, 2130903509, 2130903814, 2130903816, 2130903817,
      2130903820, 2130903897, 2130903900
    };

    public static final int[] ATTRS_e0 = new int[] {
      2130903087
    };

    /**
     * 13 entries. The two small values 16843071 and 16843072 lead, in that order, ahead of the
     * eleven large ones.
     */
    public static final int[] ATTRS_f0 = new int[] {
      16843071, 16843072, 2130903177, 2130903178, 2130903179, 2130903181, 2130903182, 2130903183,
      2130903319, 2130903320, 2130903322, 2130903323, 2130903325
    };

    /**
     * 42 entries, positions 0 to 41. The first seven are small values and the remaining
     * thirty-five are large.
     */
    public static final int[] ATTRS_g0 = new int[] {
      16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903202, 2130903203,
      2130903206, 2130903207, 2130903209, 2130903210, 2130903211, 2130903213, 2130903214, 2130903215,
      2130903216, 2130903217, 2130903218, 2130903219, 2130903224, 2130903225, 2130903226, 2130903228,
      2130903243, 2130903244, 2130903245, 2130903246, 2130903247, 2130903248, 2130903249, 2130903423,
      2130903522, 2130903535, 2130903539, 2130903878, 2130903897, 2130903900, 2130903907, 2130904047,
      2130904062
    };

    /**
     * Seven entries. Its values 2130903894 and 2130903914 also form the last two entries of
     * ATTRS_B2.
     */
    public static final int[] ATTRS_W0 = new int[] {
      2130903201, 2130903220, 2130903221, 2130903222, 2130903894, 2130903913, 2130903914
    };

    public static final int[] ATTRS_e1 = new int[] {
      2130903555, 2130903557, 2130903558
    };

    public static final int[] ATTRS_f1 = new int[] {
      2130903239, 2130903242
    };

    public static final int[] ATTRS_i1 = new int[] {
      2130903240, 2130903727, 2130903895
    };

    /**
     * 23 entries, positions 0 to 22, all large values.
     */
    public static final int[] ATTRS_m1 = new int[] {
      2130903254, 2130903255, 2130903256, 2130903326, 2130903436, 2130903437, 2130903438, 2130903439,
      2130903440, 2130903441, 2130903442, 2130903443, 2130903450, 2130903505, 2130903742, 2130903885,
      2130903887, 2130903947, 2130904087, 2130904089, 2130904090, 2130904097, 2130904101
    };

    public static final int[] ATTRS_n1 = new int[] {
      2130903609, 2130903610
    };

    public static final int[] ATTRS_o1 = new int[] {
      16843173, 16843551, 16844359, 2130903088, 2130903596
    };

    public static final int[] ATTRS_p1 = new int[] {
      16843015, 2130903168, 2130903175, 2130903176
    };

    /**
     * 124 entries, positions 0 to 123. This array, ATTRS_r1, ATTRS_t1 and ATTRS_Y1 repeat long
     * runs of the same consecutive values, but each is written out separately. Editing one run
     * therefore leaves the others unchanged, and the positions of later entries shift with any
     * insertion.
     */
    public static final int[] ATTRS_q1 = new int[] {
      16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
      16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
      16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903091, 2130903092,
      2130903127, 2130903128, 2130903129, 2130903195, 2130903308, 2130903309, 2130903389, 2130903474,
      2130903475, 2130903476, 2130903477, 2130903478, 2130903479, 2130903480, 2130903481, 2130903482,
      2130903483, 2130903484, 2130903485, 2130903486, 2130903488, 2130903489, 2130903490, 2130903491,
      2130903492, 2130903512, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616,
      2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624,
      2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632,
      2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640,
      2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648,
      2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656,
      2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665,
      2130903666, 2130903669, 2130903674, 2130903784, 2130903785, 2130903829, 2130903836, 2130903841,
      2130903857, 2130903858, 2130903859, 2130904122, 2130904124, 2130904126, 2130904144
    };

    /**
     * 115 entries, positions 0 to 114. It shares much of its middle with ATTRS_q1, yet a given
     * value usually sits at a different position in each, so a position valid for one does not
     * carry over to the other.
     */
    public static final int[] ATTRS_r1 = new int[] {
      16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
      16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
      16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903127, 2130903128, 2130903129,
      2130903195, 2130903232, 2130903233, 2130903234, 2130903235, 2130903236, 2130903305, 2130903308,
      2130903309, 2130903474, 2130903475, 2130903476, 2130903477, 2130903478, 2130903479, 2130903480,
      2130903481, 2130903482, 2130903483, 2130903484, 2130903485, 2130903486, 2130903488, 2130903489,
      2130903490, 2130903491, 2130903492, 2130903512, 2130903603, 2130903611, 2130903612, 2130903613,
      2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621,
      2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629,
      2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637,
      2130903638, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645,
      2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653,
      2130903654, 2130903655, 2130903656, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662,
      2130903663, 2130903664, 2130903665, 2130903666, 2130903669, 2130903670, 2130903674
    };

    public static final int[] ATTRS_s1 = new int[] {
      2130903311, 2130903840
    };

    /**
     * 122 entries, positions 0 to 121. Between 2130903628 and 2130903630 there is no 2130903629,
     * unlike in ATTRS_q1, so every later position here sits one lower than the matching value's
     * position would suggest by counting.
     */
    public static final int[] ATTRS_t1 = new int[] {
      16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
      16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
      16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
      2130903091, 2130903092, 2130903127, 2130903128, 2130903129, 2130903195, 2130903304, 2130903308,
      2130903309, 2130903372, 2130903389, 2130903474, 2130903475, 2130903476, 2130903477, 2130903478,
      2130903479, 2130903480, 2130903481, 2130903482, 2130903483, 2130903484, 2130903485, 2130903486,
      2130903488, 2130903489, 2130903490, 2130903491, 2130903492, 2130903512, 2130903611, 2130903612,
      2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620,
      2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628,
      2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637,
      2130903638, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645,
      2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903653, 2130903654,
      2130903655, 2130903656, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663,
      2130903664, 2130903665, 2130903666, 2130903669, 2130903674, 2130903784, 2130903785, 2130903829,
      2130903836, 2130903841, 2130903859, 2130904124, 2130904126
    };

    public static final int[] ATTRS_u1 = new int[] {
      2130903595, 2130903945
    };

    /**
     * Seven entries: one small value first, then six large ones.
     */
    public static final int[] ATTRS_v1 = new int[] {
      16842931, 2130903606, 2130903607, 2130903608, 2130903657, 2130903667, 2130903668
    };

    public static final int[] ATTRS_w1 = new int[] {
      2130903100, 2130903350, 2130903351, 2130903352, 2130903353, 2130903354, 2130903355, 2130903357,
      2130903358, 2130903359, 2130903748
    };

    public static final int[] ATTRS_x1 = new int[] {
      2130903098, 2130903099, 2130903126, 2130903262, 2130903394, 2130903508, 2130903921, 2130904069
    };

    public static final int[] ATTRS_y1 = new int[] {
      2130903409
    };

    public static final int[] ATTRS_z1 = new int[] {
      2130903253, 2130903409, 2130903444, 2130903522, 2130903907, 2130903911
    };

    public static final int[] ATTRS_A1 = new int[] {
      2130903130, 2130903131
    };

    /**
     * 17 entries, positions 0 to 16. Its single small value comes first.
     */
    public static final int[] ATTRS_D1 = new int[] {
      16842766, 2130903118, 2130903119, 2130903144, 2130903409, 2130903423, 2130903456, 2130903457,
      2130903522, 2130903533, 2130903741, 2130903854, 2130903878, 2130903897, 2130903900, 2130903907,
      2130904134
    };

    public static final int[] ATTRS_E1 = new int[] {
      2130903130
    };

    public static final int[] ATTRS_G1 = new int[] {
      2130903585, 2130903679
    };

    /**
     * Seven entries holding seven consecutive large values from 2130903495 to 2130903501.
     */
    public static final int[] ATTRS_J1 = new int[] {
      2130903495, 2130903496, 2130903497, 2130903498, 2130903499, 2130903500, 2130903501
    };

    /**
     * Ten entries: five small values at positions 0 to 4, then five large ones at 5 to 9.
     */
    public static final int[] ATTRS_K1 = new int[] {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130903493, 2130903502, 2130903503, 2130903504,
      2130904131
    };

    public static final int[] ATTRS_L1 = new int[] {
      16843017, 16843264, 2130903506
    };

    /**
     * Twelve entries, all small values, at positions 0 to 11.
     */
    public static final int[] ATTRS_P1 = new int[] {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
      16844049, 16844050, 16844051
    };

    public static final int[] ATTRS_Q1 = new int[] {
      16843173, 16844052
    };

    public static final int[] ATTRS_R1 = new int[] {
      2130903090, 2130903141, 2130903162, 2130903327, 2130903347, 2130903548, 2130903549, 2130903550,
      2130903551, 2130903812, 2130903880, 2130903881, 2130903882, 2130904146
    };

    public static final int[] ATTRS_S1 = new int[] {
      2130903814, 2130903816, 2130903817, 2130903820
    };

    /**
     * 19 entries, positions 0 to 18: twelve small values followed by seven large ones.
     */
    public static final int[] ATTRS_T1 = new int[] {
      16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
      16843560, 16843770, 16843840, 2130903349, 2130903507, 2130903784, 2130903786, 2130904122, 2130904124,
      2130904126
    };

    /**
     * 21 entries. Its first 16 entries match those of ATTRS_W1, but the tails differ: position 16
     * holds 2130904148 here and 2130904147 in ATTRS_W1, so the same position reads different
     * values.
     */
    public static final int[] ATTRS_U1 = new int[] {
      16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
      16843840, 2130903349, 2130903507, 2130903784, 2130903786, 2130904124, 2130904126, 2130904148,
      2130904149, 2130904150, 2130904151, 2130904152
    };

    public static final int[] ATTRS_V1 = new int[] {
      2130903349, 2130903389, 2130903507, 2130903593, 2130903786, 2130903829, 2130903831, 2130903832,
      2130903833, 2130903834, 2130903915, 2130904124
    };

    /**
     * 21 entries. It ends at 2130904151 while ATTRS_U1 ends at 2130904152, each array's last five
     * values being offset by one from the other's.
     */
    public static final int[] ATTRS_W1 = new int[] {
      16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
      16843840, 2130903349, 2130903507, 2130903784, 2130903786, 2130904124, 2130904126, 2130904147,
      2130904148, 2130904149, 2130904150, 2130904151
    };

    public static final int[] ATTRS_X1 = new int[] {
      2130903507, 2130903786, 2130903787, 2130903788, 2130903804, 2130903806, 2130903807, 2130904128,
      2130904129, 2130904130, 2130904141, 2130904142, 2130904143
    };

    /**
     * 84 entries, positions 0 to 83: nine small values and then seventy-five large ones.
     */
    public static final int[] ATTRS_Y1 = new int[] {
      16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
      2130903127, 2130903128, 2130903129, 2130903195, 2130903308, 2130903309, 2130903512, 2130903611,
      2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619,
      2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627,
      2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635,
      2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643,
      2130903644, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652,
      2130903653, 2130903654, 2130903655, 2130903656, 2130903658, 2130903659, 2130903660, 2130903661,
      2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903669, 2130903674, 2130903740,
      2130903744, 2130903750, 2130903754
    };

    /**
     * Nine entries: five small values followed by four large ones.
     */
    public static final int[] ATTRS_Z1 = new int[] {
      16842927, 16842948, 16843046, 16843047, 16843048, 2130903378, 2130903383, 2130903745, 2130903906
    };

    /**
     * Four entries, all small values.
     */
    public static final int[] ATTRS_a2 = new int[] {
      16842931, 16842996, 16842997, 16843137
    };

    public static final int[] ATTRS_b2 = new int[] {
      2130903552, 2130903556
    };

    public static final int[] ATTRS_c2 = new int[] {
      16843436, 16843437
    };

    public static final int[] ATTRS_d2 = new int[] {
      2130903111, 2130903112, 2130903113, 2130903114
    };

    /**
     * Six entries holding six consecutive large values from 2130903699 to 2130903704.
     */
    public static final int[] ATTRS_e2 = new int[] {
      2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704
    };

    public static final int[] ATTRS_f2 = new int[] {
      16843296
    };

    /**
     * 21 entries: six small values at positions 0 to 5, then fifteen large ones.
     */
    public static final int[] ATTRS_h2 = new int[] {
      16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903118, 2130903119, 2130903335,
      2130903409, 2130903534, 2130903536, 2130903537, 2130903538, 2130903540, 2130903541, 2130903878,
      2130903897, 2130903900, 2130903948, 2130903949
    };

    public static final int[] ATTRS_B2 = new int[] {
      2130903200, 2130903894, 2130903914
    };

    public static final int[] ATTRS_F2 = new int[] {
      16843277, 2130903362, 2130903363, 2130903364, 2130903365, 2130903800, 2130903864, 2130904163,
      2130904164, 2130904165
    };

    public static final int[] ATTRS_O2 = new int[] {
      16843191, 16843192, 16843193, 16843194, 2130903566, 2130903578, 2130903579, 2130903586,
      2130903587, 2130903591
    };

    public static final int[] ATTRS_Z2 = new int[] {
      16843237, 2130903180, 2130903202, 2130903204, 2130903205, 2130903206, 2130903878, 2130903897,
      2130903900, 2130903942, 2130903948, 2130903949
    };

    /**
     * Holds exactly the same two values as ATTRS_e3 but is a separate object, so the two compare
     * equal by content and unequal by reference.
     */
    public static final int[] ATTRS_a3 = new int[] {
      2130903175, 2130904135
    };

    public static final int[] ATTRS_d3 = new int[] {
      2130903379, 2130903381, 2130903382, 2130903384
    };

    public static final int[] ATTRS_e3 = new int[] {
      2130903175, 2130904135
    };

    public static final int[] ATTRS_h3 = new int[] {
      2130903897, 2130903900
    };

    public static final int[] ATTRS_k3 = new int[] {
      16843958, 16844159, 2130903678
    };

    public static final int[] ATTRS_o3 = new int[] {
      16842804, 16844159, 2130903678
    };

    public static final int[] ATTRS_s3 = new int[] {
      2130903241, 2130903594
    };

    public static final int[] ATTRS_t3 = new int[] {
      2130903794, 2130903957, 2130904088
    };

    /**
     * Six entries, all small values. Five of them also appear in ATTRS_y3.
     */
    public static final int[] ATTRS_x3 = new int[] {
      16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    /**
     * 23 entries: thirteen small values at positions 0 to 12, then ten large ones.
     */
    public static final int[] ATTRS_y3 = new int[] {
      16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
      16843235, 16843236, 16843237, 16843375, 2130903056, 2130903076, 2130903078, 2130903089, 2130903312,
      2130903540, 2130903541, 2130903803, 2130903904, 2130904108
    };

    public static final int[] ATTRS_z3 = new int[] {
      16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903853, 2130903950
    };

    public static final int[] ATTRS_A3 = new int[] {
      2130903755, 2130903756, 2130903757, 2130903758, 2130903759, 2130903760
    };

    public static final int[] ATTRS_B3 = new int[] {
      2130903091, 2130903092, 2130903389, 2130903783, 2130903785, 2130903829, 2130903857, 2130903858,
      2130903859, 2130904124
    };

    public static final int[] ATTRS_C3 = new int[] {
      2130903805, 2130903808
    };

    public static final int[] ATTRS_D3 = new int[] {
      2130903095, 2130903348, 2130903603, 2130903761, 2130903784, 2130903908
    };

    public static final int[] ATTRS_E3 = new int[] {
      2130903366, 2130903604
    };

    public static final int[] ATTRS_F3 = new int[] {
      2130903999, 2130904000, 2130904001
    };

    public static final int[] ATTRS_G3 = new int[] {
      16843093, 16843097, 16843173, 2130903698, 2130903897
    };

    public static final int[] ATTRS_H3 = new int[] {
      2130903118, 2130903409, 2130903564, 2130903565, 2130903570, 2130903571, 2130903575, 2130903576,
      2130903577, 2130903589, 2130903590, 2130903591, 2130903599, 2130903746
    };

    public static final int[] ATTRS_I3 = new int[] {
      2130903515, 2130903573, 2130903747
    };

    /**
     * 34 entries, positions 0 to 33: four small values followed by thirty large ones.
     */
    public static final int[] ATTRS_J3 = new int[] {
      16842931, 16842964, 16842973, 16843039, 2130903147, 2130903381, 2130903382, 2130903400,
      2130903409, 2130903515, 2130903565, 2130903567, 2130903569, 2130903570, 2130903571, 2130903572,
      2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903588,
      2130903591, 2130903592, 2130903746, 2130903897, 2130903900, 2130903951, 2130903952, 2130903953,
      2130903954, 2130904109
    };

    public static final int[] ATTRS_K3 = new int[] {
      2130903238, 2130903997
    };

    /**
     * 19 entries, all large values, at positions 0 to 18.
     */
    public static final int[] ATTRS_L3 = new int[] {
      2130903101, 2130903386, 2130903387, 2130903388, 2130903677, 2130903736, 2130903743, 2130903789,
      2130903798, 2130903810, 2130903879, 2130903925, 2130903926, 2130903927, 2130903928, 2130903929,
      2130904110, 2130904111, 2130904112
    };

    public static final int[] ATTRS_M3 = new int[] {
      16843126, 16843465, 2130903811
    };

    public static final int[] ATTRS_N3 = new int[] {
      2130903939
    };

    public static final int[] ATTRS_O3 = new int[] {
      16842972, 16843551, 2130903645, 2130903784, 2130904144
    };

    public static final int[] ATTRS_P3 = new int[] {
      2130903727
    };

    public static final int[] ATTRS_R3 = new int[] {
      2130903752, 2130904136
    };

    public static final int[] ATTRS_S3 = new int[] {
      2130903813, 2130903819
    };

    public static final int[] ATTRS_T3 = new int[] {
      16842948, 16842987, 16842993, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462,
      2130903605, 2130903877, 2130903920, 2130903931
    };

    public static final int[] ATTRS_U3 = new int[] {
      2130903560
    };

    public static final int[] ATTRS_V3 = new int[] {
      2130903137
    };

    public static final int[] ATTRS_X3 = new int[] {
      16842970, 16843039, 16843296, 16843364, 2130903243, 2130903303, 2130903368, 2130903510,
      2130903542, 2130903602, 2130903860, 2130903861, 2130903888, 2130903889, 2130903955, 2130903964,
      2130904145
    };

    public static final int[] ATTRS_Y3 = new int[] {
      2130903330, 2130903331, 2130903332, 2130903333, 2130903334, 2130903336, 2130903337, 2130903338,
      2130903339, 2130903340
    };

    /**
     * Eleven entries. The first seven are the consecutive values 2130903319 to 2130903325.
     */
    public static final int[] ATTRS_j4 = new int[] {
      2130903319, 2130903320, 2130903321, 2130903322, 2130903323, 2130903324, 2130903325, 2130903897,
      2130903900, 2130903948, 2130903949
    };

    /**
     * 22 entries: five small values at positions 0 to 4, then seventeen large ones.
     */
    public static final int[] ATTRS_k4 = new int[] {
      16842766, 16842788, 16843078, 16843486, 16843487, 2130903513, 2130903514, 2130903597, 2130903598,
      2130904070, 2130904071, 2130904072, 2130904073, 2130904074, 2130904078, 2130904079, 2130904080,
      2130904084, 2130904114, 2130904115, 2130904116, 2130904118
    };

    public static final int[] ATTRS_l4 = new int[] {
      2130903917, 2130903918, 2130903919
    };

    public static final int[] ATTRS_m4 = new int[] {
      16843039, 2130903077, 2130903093, 2130903115, 2130903118, 2130903119, 2130903409, 2130903737
    };

    public static final int[] ATTRS_v4 = new int[] {
      16842930, 16843126, 16843131, 16843362, 2130903848
    };

    public static final int[] ATTRS_w4 = new int[] {
      16842960, 2130903310
    };

    public static final int[] ATTRS_x4 = new int[] {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] ATTRS_y4 = new int[] {
      16843161
    };

    public static final int[] ATTRS_z4 = new int[] {
      2130903369
    };

    /**
     * 14 entries: three small values first, then eleven large ones.
     */
    public static final int[] ATTRS_A4 = new int[] {
      16843044, 16843045, 16843074, 2130903909, 2130903924, 2130903965, 2130903966, 2130903968,
      2130904075, 2130904076, 2130904077, 2130904113, 2130904120, 2130904121
    };

    public static final int[] ATTRS_B4 = new int[] {
      2130904135
    };

    public static final int[] ATTRS_C4 = new int[] {
      16842754, 16842994, 16843087
    };

    /**
     * 26 entries, all large values, at positions 0 to 25. The run is consecutive except that
     * 2130903991 and 2130903993 are absent.
     */
    public static final int[] ATTRS_D4 = new int[] {
      2130903969, 2130903970, 2130903971, 2130903972, 2130903973, 2130903974, 2130903975, 2130903976,
      2130903977, 2130903978, 2130903979, 2130903980, 2130903981, 2130903982, 2130903983, 2130903984,
      2130903985, 2130903986, 2130903987, 2130903988, 2130903989, 2130903990, 2130903992, 2130903994,
      2130903995, 2130903996
    };

    /**
     * 16 entries: twelve small values at positions 0 to 11, then four large ones.
     */
    public static final int[] ATTRS_E4 = new int[] {
      16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
      16843108, 16843692, 16844165, 2130903494, 2130903503, 2130904002, 2130904057
    };

    public static final int[] ATTRS_S4 = new int[] {
      2130904052
    };

    /**
     * 73 entries, positions 0 to 72: five small values, then sixty-eight large ones.
     */
    public static final int[] ATTRS_U4 = new int[] {
      16842766, 16842906, 16843039, 16843071, 16843088, 2130903151, 2130903152, 2130903153, 2130903154,
      2130903155, 2130903156, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903341,
      2130903342, 2130903343, 2130903344, 2130903345, 2130903346, 2130903415, 2130903416, 2130903417,
      2130903418, 2130903419, 2130903420, 2130903425, 2130903426, 2130903427, 2130903428, 2130903429,
      2130903430, 2130903431, 2130903435, 2130903517, 2130903518, 2130903519, 2130903520, 2130903525,
      2130903526, 2130903527, 2130903528, 2130903824, 2130903825, 2130903826, 2130903827, 2130903828,
      2130903837, 2130903838, 2130903839, 2130903850, 2130903851, 2130903852, 2130903897, 2130903900,
      2130903934, 2130903935, 2130903936, 2130903937, 2130903938, 2130903961, 2130903962, 2130903963
    };

    public static final int[] ATTRS_g6 = new int[] {
      16842804, 2130903421, 2130903422
    };

    /**
     * 30 entries, positions 0 to 29. This is why INDEX_a6 (59) or any constant from 30 upward
     * would overrun it.
     */
    public static final int[] ATTRS_k6 = new int[] {
      16842927, 16843072, 2130903169, 2130903251, 2130903252, 2130903313, 2130903314, 2130903315,
      2130903316, 2130903317, 2130903318, 2130903696, 2130903697, 2130903738, 2130903746, 2130903792,
      2130903793, 2130903848, 2130903956, 2130903958, 2130903959, 2130904087, 2130904091, 2130904092,
      2130904093, 2130904094, 2130904095, 2130904096, 2130904098, 2130904099
    };

    /**
     * Eight entries: seven small values and one large one at position 7.
     */
    public static final int[] ATTRS_l6 = new int[] {
      16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903118
    };

    /**
     * Twelve entries: eleven small values followed by a single large one.
     */
    public static final int[] ATTRS_m6 = new int[] {
      16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
      16843770, 16843840, 2130904122
    };

    /**
     * Eleven entries: one small value, then ten large ones.
     */
    public static final int[] ATTRS_n6 = new int[] {
      16842960, 2130903108, 2130903306, 2130903307, 2130903404, 2130903604, 2130903781, 2130903829,
      2130903932, 2130904123, 2130904125
    };

    public static final int[] ATTRS_o6 = new int[] {
      2130903310, 2130903873, 2130903874, 2130903875, 2130903876
    };

    public static final int[] ATTRS_p6 = new int[] {
      16842752, 16842970, 2130903815, 2130903818, 2130904067
    };

    /**
     * Three entries: one small value followed by two large ones.
     */
    public static final int[] ATTRS_q6 = new int[] {
      16842964, 2130903118, 2130903119
    };

    public static final int[] ATTRS_r6 = new int[] {
      16842948
    };

    /**
     * Three entries, all small values, so only positions 0 to 2 are valid.
     */
    public static final int[] ATTRS_s6 = new int[] {
      16842960, 16842994, 16842995
    };
}
