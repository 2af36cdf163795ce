/*
 * Publishes static lookup data and has no methods or instance state: a group of int constants with
 * literal values, a group of int arrays that one static initializer fills, and a final group of
 * fields that take their values and array references from R.styleable. Every field is public,
 * static and final. The literal constants are compile-time constants that javac copies into
 * callers. The arrays and the R-based aliases only get their values when the class itself is
 * initialized. The STYLEABLE arrays and the R-based aliases are filled independently, so editing
 * one group never changes the other.
 */
package com.netease.cloudmusic.resources2;

/**
 * Attribute id arrays for styleables and the indices of single attributes within them.
 */
public final class AttributeIds {
    /**
     * A static final int with a literal value is a compile-time constant, so javac copies 21 into
     * every class that reads ATTR_INDEX_A0. A change to any value in this group reaches those
     * callers only after they are recompiled. Reading one of these constants also does not by
     * itself start class initialization, so callers that only read indices never run the static
     * block below.
     */
    public static final int ATTR_INDEX_A0 = 21;
    /**
     * Uppercase names with suffix 2 form two separate runs: A2 through M2 hold 1 through 13, and
     * O2 through Z2 restart at 0 and reach 11. A value alone therefore does not identify its
     * constant; ATTR_INDEX_A2 and ATTR_INDEX_P2 are both 1.
     */
    public static final int ATTR_INDEX_A2 = 1;
    /**
     * Suffix 3 carries on across letter case: a3 through z3 hold 12 through 37, and A3 through K3
     * continue from 38 to 48. N3 through Q3 sit apart at 0 through 3. The highest value, 48, lies
     * within bounds only for an array of at least 49 entries; with a shorter array the read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ATTR_INDEX_A3 = 38;
    /**
     * Of the suffixless names, B stands alone at 0. D, E, F and G hold 0 through 3, Y and Z hold 0
     * and 1, and lowercase w, x, y and z hold 0 through 3. Equal values here belong to separate
     * constants, so editing one leaves the others where they are.
     */
    public static final int ATTR_INDEX_B = 0;
    /**
     * Uppercase suffix-0 values climb from A0 at 21 to U0 at 51 but skip 29, 39 and 42 through 49.
     * A value therefore cannot be found by adding one to its neighbour: H0 is 28 while I0 is 30,
     * and Q0 is 38 while R0 is 40.
     */
    public static final int ATTR_INDEX_B0 = 22;
    /**
     * B1 and C1 hold 0 and 1, a1 holds 4, and d1 through h1 hold 0 through 4. No suffix-1 constant
     * goes above 4, so each of them is within bounds for any array of five or more entries.
     */
    public static final int ATTR_INDEX_B1 = 0;
    public static final int ATTR_INDEX_B2 = 2;
    public static final int ATTR_INDEX_B3 = 39;
    public static final int ATTR_INDEX_C0 = 23;
    public static final int ATTR_INDEX_C1 = 1;
    public static final int ATTR_INDEX_C2 = 3;
    public static final int ATTR_INDEX_C3 = 40;
    public static final int ATTR_INDEX_D = 0;
    public static final int ATTR_INDEX_D0 = 24;
    public static final int ATTR_INDEX_D2 = 4;
    public static final int ATTR_INDEX_D3 = 41;
    public static final int ATTR_INDEX_E = 1;
    public static final int ATTR_INDEX_E0 = 25;
    public static final int ATTR_INDEX_E2 = 5;
    public static final int ATTR_INDEX_E3 = 42;
    public static final int ATTR_INDEX_F = 2;
    public static final int ATTR_INDEX_F0 = 26;
    public static final int ATTR_INDEX_F2 = 6;
    public static final int ATTR_INDEX_F3 = 43;
    public static final int ATTR_INDEX_G = 3;
    public static final int ATTR_INDEX_G0 = 27;
    public static final int ATTR_INDEX_G2 = 7;
    public static final int ATTR_INDEX_G3 = 44;
    public static final int ATTR_INDEX_H0 = 28;
    public static final int ATTR_INDEX_H2 = 8;
    public static final int ATTR_INDEX_H3 = 45;
    public static final int ATTR_INDEX_I0 = 30;
    public static final int ATTR_INDEX_I2 = 9;
    public static final int ATTR_INDEX_I3 = 46;
    public static final int ATTR_INDEX_J0 = 31;
    public static final int ATTR_INDEX_J2 = 10;
    public static final int ATTR_INDEX_J3 = 47;
    public static final int ATTR_INDEX_K0 = 32;
    public static final int ATTR_INDEX_K2 = 11;
    public static final int ATTR_INDEX_K3 = 48;
    public static final int ATTR_INDEX_L0 = 33;
    public static final int ATTR_INDEX_L2 = 12;
    public static final int ATTR_INDEX_M0 = 34;
    public static final int ATTR_INDEX_M2 = 13;
    public static final int ATTR_INDEX_N0 = 35;
    public static final int ATTR_INDEX_N3 = 0;
    public static final int ATTR_INDEX_O0 = 36;
    public static final int ATTR_INDEX_O2 = 0;
    public static final int ATTR_INDEX_O3 = 1;
    public static final int ATTR_INDEX_P0 = 37;
    public static final int ATTR_INDEX_P2 = 1;
    public static final int ATTR_INDEX_P3 = 2;
    public static final int ATTR_INDEX_Q0 = 38;
    public static final int ATTR_INDEX_Q2 = 2;
    public static final int ATTR_INDEX_Q3 = 3;
    public static final int ATTR_INDEX_R0 = 40;
    public static final int ATTR_INDEX_R2 = 3;
    public static final int ATTR_INDEX_S0 = 41;
    public static final int ATTR_INDEX_S2 = 4;
    /**
     * T0 and U0 jump to 50 and 51 after S0 at 41. An index of 51 is within bounds only for an
     * array with at least 52 entries; STYLEABLE_s0 further down is one array of exactly that
     * length, with 51 as its last index.
     */
    public static final int ATTR_INDEX_T0 = 50;
    public static final int ATTR_INDEX_T2 = 5;
    public static final int ATTR_INDEX_U0 = 51;
    public static final int ATTR_INDEX_U2 = 6;
    public static final int ATTR_INDEX_V2 = 7;
    /**
     * W0 through Z0 restart at 0 and hold 0 through 3. They share the suffix with the run from 21
     * upward but not its range.
     */
    public static final int ATTR_INDEX_W0 = 0;
    public static final int ATTR_INDEX_W2 = 8;
    public static final int ATTR_INDEX_X0 = 1;
    public static final int ATTR_INDEX_X2 = 9;
    public static final int ATTR_INDEX_Y = 0;
    public static final int ATTR_INDEX_Y0 = 2;
    public static final int ATTR_INDEX_Y2 = 10;
    public static final int ATTR_INDEX_Z = 1;
    public static final int ATTR_INDEX_Z0 = 3;
    public static final int ATTR_INDEX_Z2 = 11;
    public static final int ATTR_INDEX_a1 = 4;
    public static final int ATTR_INDEX_a3 = 12;
    public static final int ATTR_INDEX_b3 = 13;
    public static final int ATTR_INDEX_c3 = 14;
    public static final int ATTR_INDEX_d1 = 0;
    public static final int ATTR_INDEX_d3 = 15;
    /**
     * Lowercase suffix-0 values are e0 0, g0 1, t0 2, u0 5, v0 6, w0 12, x0 13, y0 19 and z0 20.
     * z0 sits one below A0 at 21, so the two runs together cover 0 to 51, with gaps.
     */
    public static final int ATTR_INDEX_e0 = 0;
    public static final int ATTR_INDEX_e1 = 1;
    public static final int ATTR_INDEX_e3 = 16;
    public static final int ATTR_INDEX_f1 = 2;
    public static final int ATTR_INDEX_f3 = 17;
    public static final int ATTR_INDEX_g0 = 1;
    public static final int ATTR_INDEX_g1 = 3;
    public static final int ATTR_INDEX_g3 = 18;
    public static final int ATTR_INDEX_h1 = 4;
    public static final int ATTR_INDEX_h3 = 19;
    public static final int ATTR_INDEX_i3 = 20;
    public static final int ATTR_INDEX_j3 = 21;
    public static final int ATTR_INDEX_k3 = 22;
    public static final int ATTR_INDEX_l3 = 23;
    public static final int ATTR_INDEX_m3 = 24;
    public static final int ATTR_INDEX_n3 = 25;
    public static final int ATTR_INDEX_o3 = 26;
    public static final int ATTR_INDEX_p3 = 27;
    public static final int ATTR_INDEX_q3 = 28;
    public static final int ATTR_INDEX_r3 = 29;
    public static final int ATTR_INDEX_s3 = 30;
    public static final int ATTR_INDEX_t0 = 2;
    public static final int ATTR_INDEX_t3 = 31;
    public static final int ATTR_INDEX_u0 = 5;
    public static final int ATTR_INDEX_u3 = 32;
    public static final int ATTR_INDEX_v0 = 6;
    public static final int ATTR_INDEX_v3 = 33;
    public static final int ATTR_INDEX_w = 0;
    public static final int ATTR_INDEX_w0 = 12;
    public static final int ATTR_INDEX_w3 = 34;
    public static final int ATTR_INDEX_x = 1;
    public static final int ATTR_INDEX_x0 = 13;
    public static final int ATTR_INDEX_x3 = 35;
    public static final int ATTR_INDEX_y = 2;
    public static final int ATTR_INDEX_y0 = 19;
    public static final int ATTR_INDEX_y3 = 36;
    public static final int ATTR_INDEX_z = 3;
    public static final int ATTR_INDEX_z0 = 20;
    /**
     * ATTR_INDEX_z2 is 0, the same value as O2, W0 and several others. Nothing in this class ties
     * an index constant to a particular STYLEABLE array, so the choice of the matching array is
     * made only where the constant is used.
     */
    public static final int ATTR_INDEX_z2 = 0;
    public static final int ATTR_INDEX_z3 = 37;

    /**
     * Each STYLEABLE field is a blank static final that the static block assigns exactly once.
     * Java rejects the class at compile time if a field added here gets no assignment there, or
     * gets two. final fixes only the reference: the elements stay writable, and a write by one
     * caller is seen by every other reader, so callers must treat the contents as read-only.
     */
    public static final int[] STYLEABLE_a;
    public static final int[] STYLEABLE_b;
    public static final int[] STYLEABLE_c;
    public static final int[] STYLEABLE_d;
    public static final int[] STYLEABLE_e;
    public static final int[] STYLEABLE_f;
    public static final int[] STYLEABLE_g;
    public static final int[] STYLEABLE_h;
    public static final int[] STYLEABLE_i;
    public static final int[] STYLEABLE_j;
    public static final int[] STYLEABLE_k;
    public static final int[] STYLEABLE_l;
    public static final int[] STYLEABLE_m;
    public static final int[] STYLEABLE_n;
    public static final int[] STYLEABLE_o;
    public static final int[] STYLEABLE_p;
    public static final int[] STYLEABLE_q;
    public static final int[] STYLEABLE_r;
    public static final int[] STYLEABLE_s;
    public static final int[] STYLEABLE_t;
    public static final int[] STYLEABLE_u;
    public static final int[] STYLEABLE_v;
    public static final int[] STYLEABLE_A;
    public static final int[] STYLEABLE_C;
    public static final int[] STYLEABLE_H;
    public static final int[] STYLEABLE_I;
    public static final int[] STYLEABLE_J;
    public static final int[] STYLEABLE_K;
    public static final int[] STYLEABLE_L;
    public static final int[] STYLEABLE_M;
    public static final int[] STYLEABLE_N;
    public static final int[] STYLEABLE_O;
    public static final int[] STYLEABLE_P;
    public static final int[] STYLEABLE_Q;
    public static final int[] STYLEABLE_R;
    public static final int[] STYLEABLE_S;
    public static final int[] STYLEABLE_T;
    public static final int[] STYLEABLE_U;
    public static final int[] STYLEABLE_V;
    public static final int[] STYLEABLE_W;
    public static final int[] STYLEABLE_X;
    public static final int[] STYLEABLE_a0;
    public static final int[] STYLEABLE_b0;
    public static final int[] STYLEABLE_c0;
    public static final int[] STYLEABLE_d0;
    public static final int[] STYLEABLE_f0;
    public static final int[] STYLEABLE_h0;
    public static final int[] STYLEABLE_i0;
    public static final int[] STYLEABLE_j0;
    public static final int[] STYLEABLE_k0;
    public static final int[] STYLEABLE_l0;
    public static final int[] STYLEABLE_m0;
    public static final int[] STYLEABLE_n0;
    public static final int[] STYLEABLE_o0;
    public static final int[] STYLEABLE_p0;
    public static final int[] STYLEABLE_q0;
    public static final int[] STYLEABLE_r0;
    public static final int[] STYLEABLE_s0;
    /**
     * The declarations from V0 onward run in the same sequence as the assignments in the static
     * block. No assignment reads another STYLEABLE field, so that sequence has no effect at run
     * time.
     */
    public static final int[] STYLEABLE_V0;
    public static final int[] STYLEABLE_b1;
    public static final int[] STYLEABLE_c1;
    public static final int[] STYLEABLE_i1;
    public static final int[] STYLEABLE_j1;
    public static final int[] STYLEABLE_k1;
    public static final int[] STYLEABLE_l1;
    public static final int[] STYLEABLE_m1;
    public static final int[] STYLEABLE_n1;
    public static final int[] STYLEABLE_o1;
    public static final int[] STYLEABLE_p1;
    public static final int[] STYLEABLE_q1;
    public static final int[] STYLEABLE_r1;
    public static final int[] STYLEABLE_s1;
    public static final int[] STYLEABLE_t1;
    public static final int[] STYLEABLE_u1;
    public static final int[] STYLEABLE_v1;
    public static final int[] STYLEABLE_w1;
    public static final int[] STYLEABLE_x1;
    public static final int[] STYLEABLE_y1;
    public static final int[] STYLEABLE_z1;
    public static final int[] STYLEABLE_A1;
    public static final int[] STYLEABLE_D1;
    public static final int[] STYLEABLE_E1;
    public static final int[] STYLEABLE_F1;
    public static final int[] STYLEABLE_G1;
    public static final int[] STYLEABLE_H1;
    public static final int[] STYLEABLE_I1;
    public static final int[] STYLEABLE_J1;
    public static final int[] STYLEABLE_K1;
    public static final int[] STYLEABLE_L1;
    public static final int[] STYLEABLE_M1;
    public static final int[] STYLEABLE_N1;
    public static final int[] STYLEABLE_O1;
    public static final int[] STYLEABLE_P1;
    public static final int[] STYLEABLE_Q1;
    public static final int[] STYLEABLE_R1;
    public static final int[] STYLEABLE_S1;
    public static final int[] STYLEABLE_T1;
    public static final int[] STYLEABLE_U1;
    public static final int[] STYLEABLE_V1;
    public static final int[] STYLEABLE_W1;
    public static final int[] STYLEABLE_X1;
    public static final int[] STYLEABLE_Y1;
    public static final int[] STYLEABLE_Z1;
    public static final int[] STYLEABLE_a2;
    public static final int[] STYLEABLE_b2;
    public static final int[] STYLEABLE_c2;
    public static final int[] STYLEABLE_d2;
    public static final int[] STYLEABLE_e2;
    public static final int[] STYLEABLE_f2;
    public static final int[] STYLEABLE_g2;
    public static final int[] STYLEABLE_h2;
    public static final int[] STYLEABLE_i2;
    public static final int[] STYLEABLE_j2;
    public static final int[] STYLEABLE_k2;
    public static final int[] STYLEABLE_l2;
    public static final int[] STYLEABLE_m2;
    public static final int[] STYLEABLE_n2;
    public static final int[] STYLEABLE_o2;
    public static final int[] STYLEABLE_p2;
    public static final int[] STYLEABLE_q2;
    public static final int[] STYLEABLE_r2;
    public static final int[] STYLEABLE_s2;
    public static final int[] STYLEABLE_t2;
    public static final int[] STYLEABLE_u2;
    public static final int[] STYLEABLE_v2;
    public static final int[] STYLEABLE_w2;
    public static final int[] STYLEABLE_x2;
    public static final int[] STYLEABLE_y2;
    public static final int[] STYLEABLE_N2;
    public static final int[] STYLEABLE_L3;
    public static final int[] STYLEABLE_M3;
    public static final int[] STYLEABLE_R3;
    public static final int[] STYLEABLE_S3;
    public static final int[] STYLEABLE_T3;
    public static final int[] STYLEABLE_U3;
    public static final int[] STYLEABLE_V3;
    public static final int[] STYLEABLE_W3;
    public static final int[] STYLEABLE_X3;
    public static final int[] STYLEABLE_Y3;
    public static final int[] STYLEABLE_Z3;
    public static final int[] STYLEABLE_a4;
    public static final int[] STYLEABLE_b4;
    public static final int[] STYLEABLE_c4;
    public static final int[] STYLEABLE_d4;
    public static final int[] STYLEABLE_e4;
    public static final int[] STYLEABLE_f4;
    public static final int[] STYLEABLE_g4;
    public static final int[] STYLEABLE_h4;
    public static final int[] STYLEABLE_i4;
    public static final int[] STYLEABLE_j4;
    public static final int[] STYLEABLE_k4;
    public static final int[] STYLEABLE_l4;
    public static final int[] STYLEABLE_m4;
    public static final int[] STYLEABLE_n4;
    public static final int[] STYLEABLE_o4;
    public static final int[] STYLEABLE_p4;
    public static final int[] STYLEABLE_q4;
    public static final int[] STYLEABLE_r4;
    public static final int[] STYLEABLE_s4;
    public static final int[] STYLEABLE_t4;
    public static final int[] STYLEABLE_u4;
    public static final int[] STYLEABLE_v4;
    public static final int[] STYLEABLE_w4;
    public static final int[] STYLEABLE_x4;
    public static final int[] STYLEABLE_y4;
    public static final int[] STYLEABLE_z4;
    public static final int[] STYLEABLE_A4;
    public static final int[] STYLEABLE_B4;
    public static final int[] STYLEABLE_C4;
    public static final int[] STYLEABLE_D4;
    public static final int[] STYLEABLE_E4;
    public static final int[] STYLEABLE_F4;
    public static final int[] STYLEABLE_G4;
    public static final int[] STYLEABLE_H4;
    public static final int[] STYLEABLE_I4;
    public static final int[] STYLEABLE_J4;
    public static final int[] STYLEABLE_K4;
    public static final int[] STYLEABLE_L4;
    public static final int[] STYLEABLE_M4;
    public static final int[] STYLEABLE_N4;
    public static final int[] STYLEABLE_O4;
    public static final int[] STYLEABLE_P4;
    public static final int[] STYLEABLE_Q4;
    /**
     * R4 is the last blank final in this class. The alias fields after the static block do not
     * read any of these arrays.
     */
    public static final int[] STYLEABLE_R4;

    static {
        // Class initialization runs this block once. The JVM makes other threads that touch the
        // class wait until initialization completes, so those threads never see these arrays as
        // null. STYLEABLE_a has three entries, so indices 0 to 2 are within bounds. Each non-empty
        // array in this block lists its values in strictly ascending order, so no array repeats a
        // value; an inserted entry must go at its sorted position to keep that order.
        STYLEABLE_a = new int[] {2130969918, 2130970231, 2130970311};
        // STYLEABLE_b has 29 entries, indices 0 to 28. STYLEABLE_f below repeats five of these
        // values, such as 2130968714 at index 0 in both, but its 2130968957 does not appear here.
        // So f is not a slice of b, and an index into one carries no meaning for the other.
        STYLEABLE_b = new int[] {2130968714, 2130968724, 2130968725, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017,
                2130969018, 2130969094, 2130969138, 2130969139, 2130969195, 2130969392, 2130969399, 2130969413,
                2130969414, 2130969420, 2130969460, 2130969538, 2130969710, 2130969864, 2130970022, 2130970044,
                2130970045, 2130970314, 2130970317, 2130970465, 2130970479};
        // A single-entry array accepts only index 0; any other index throws
        // ArrayIndexOutOfBoundsException. The one value here also opens STYLEABLE_p0, STYLEABLE_u1
        // and STYLEABLE_U1. Each of those is a separate array object, so equal contents never make
        // them the same reference.
        STYLEABLE_c = new int[] {16842931};
        // The single value of STYLEABLE_d is also the first entry of STYLEABLE_Q below and appears
        // inside i0, j0, m0, n0 and F4.
        STYLEABLE_d = new int[] {16843071};
        // A zero-length array has no valid index, so any element read throws
        // ArrayIndexOutOfBoundsException and length is 0. Each new int[0] is its own object, so
        // STYLEABLE_e, M1, N1 and O1 are not == to one another even though Arrays.equals reports
        // them equal.
        STYLEABLE_e = new int[0];
        STYLEABLE_f = new int[] {2130968714, 2130968724, 2130968957, 2130969392, 2130970317, 2130970479};
        STYLEABLE_g = new int[] {2130969221, 2130969470};
        // Where an array mixes values of both sizes, as here, the ones near 16.8 million come
        // first and the ones near 2.13 billion follow, as ascending order requires. Every literal
        // fits in an int; even 2130970583 in STYLEABLE_f2 is below Integer.MAX_VALUE, 2147483647,
        // so no entry overflows.
        STYLEABLE_h = new int[] {16842994, 2130968828, 2130968833, 2130969696, 2130969697, 2130969859, 2130970236, 2130970250};
        STYLEABLE_i = new int[] {2130968656};
        // STYLEABLE_j and STYLEABLE_q4 hold the same six values in the same order but are built by
        // separate new expressions. j == q4 is false while Arrays.equals(j, q4) is true, and a
        // write into one leaves the other unchanged.
        STYLEABLE_j = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        STYLEABLE_k = new int[] {16842960, 16843161};
        // The first value of STYLEABLE_l, 16843161, is also the second entry of STYLEABLE_k and
        // the only entry of STYLEABLE_r4. The same value therefore sits at index 0, 1 and 0 in
        // those three arrays.
        STYLEABLE_l = new int[] {16843161, 16843849, 16843850, 16843851};
        STYLEABLE_m = new int[] {16842964, 16843919, 16844096, 2130969195, 2130969225, 2130969683, 2130969684, 2130970303};
        STYLEABLE_n = new int[] {2130970297, 2130970298, 2130970300, 2130970301};
        STYLEABLE_o = new int[] {2130969670, 2130969671};
        STYLEABLE_p = new int[] {16843033, 2130970279, 2130970463, 2130970464};
        STYLEABLE_q = new int[] {16843074, 2130970456, 2130970457, 2130970458};
        // 16842804, first here, also opens STYLEABLE_s, T, m2, D4 and F4, so it sits at index 0 in
        // all six arrays. Most other shared values sit at different indices in different arrays.
        STYLEABLE_r = new int[] {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // STYLEABLE_s has 21 entries, indices 0 to 20.
        STYLEABLE_s = new int[] {16842804, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130969176, 2130969177,
                2130969178, 2130969179, 2130969181, 2130969182, 2130969183, 2130969184, 2130969270, 2130969311,
                2130969319, 2130969588, 2130969687, 2130970386, 2130970421};
        // STYLEABLE_t is the longest array in this block at 125 entries, indices 0 to 124. It runs
        // through 2130968593 to 2130968605 without a gap and then skips 2130968606, which appears
        // in STYLEABLE_o2 instead. Consecutive runs therefore cannot be assumed to continue.
        STYLEABLE_t = new int[] {16842839, 16842926, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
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
                2130970576, 2130970577, 2130970578, 2130970579, 2130970580};
        // STYLEABLE_u and STYLEABLE_v each hold four consecutive values, so element i equals the
        // first value plus i. For example, u[2] is 2130968661 + 2 = 2130968663.
        STYLEABLE_u = new int[] {2130968661, 2130968662, 2130968663, 2130968664};
        STYLEABLE_v = new int[] {2130968706, 2130968707, 2130968708, 2130968709};
        STYLEABLE_A = new int[] {2130968711};
        STYLEABLE_C = new int[] {2130968712, 2130969323, 2130969905, 2130970037};
        STYLEABLE_H = new int[] {2130968715, 2130968729, 2130968733, 2130969416, 2130969768, 2130969914, 2130970538};
        STYLEABLE_I = new int[] {2130968739};
        // STYLEABLE_J has 11 entries. Its last three, at indices 8, 9 and 10, are the same values
        // that STYLEABLE_J1 holds at 0, 1 and 2, so an index into J1 is eight lower than the index
        // of the same value in J.
        STYLEABLE_J = new int[] {2130968726, 2130969195, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969400,
                2130969957, 2130969959, 2130969960};
        // STYLEABLE_K has 12 entries and shares six of them with STYLEABLE_L3 at different
        // positions. For example, 2130969528 is index 2 here and index 5 in L3.
        STYLEABLE_K = new int[] {2130968726, 2130969195, 2130969528, 2130969532, 2130969534, 2130969535, 2130969539, 2130969551,
                2130969552, 2130969553, 2130969585, 2130969813};
        // STYLEABLE_L has 13 entries. It begins with 16843840, a small value that also appears in
        // i0, j0, m0, n0, K1, L1, Q1 and G4.
        STYLEABLE_L = new int[] {16843840, 2130968726, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968756,
                2130968757, 2130968758, 2130969329, 2130970215, 2130970218};
        STYLEABLE_M = new int[] {2130968649, 2130968687, 2130968690, 2130968691, 2130968692, 2130968695, 2130968809};
        STYLEABLE_N = new int[] {2130968643};
        // STYLEABLE_O holds eight consecutive values, 2130968959 to 2130968966, so element i is
        // 2130968959 + i.
        STYLEABLE_O = new int[] {2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966};
        STYLEABLE_P = new int[] {2130968967, 2130969198, 2130969199, 2130969200, 2130969201};
        // STYLEABLE_Q has 13 entries and starts with the single value of STYLEABLE_d, followed by
        // 16843072.
        STYLEABLE_Q = new int[] {16843071, 16843072, 2130968848, 2130968849, 2130968850, 2130968853, 2130968854, 2130968857,
                2130969019, 2130969020, 2130969021, 2130969022, 2130969023};
        // STYLEABLE_R holds ten consecutive values, 2130968859 to 2130968868, so index 9 is its
        // last valid index.
        STYLEABLE_R = new int[] {2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866,
                2130968867, 2130968868};
        STYLEABLE_S = new int[] {2130969866};
        // STYLEABLE_T has 41 entries, indices 0 to 40. Six small values open it, and 2130968891 at
        // index 6 starts the larger ones.
        STYLEABLE_T = new int[] {16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968891, 2130968892, 2130968893,
                2130968894, 2130968896, 2130968897, 2130968898, 2130968900, 2130968901, 2130968902, 2130968903,
                2130968904, 2130968905, 2130968906, 2130968911, 2130968912, 2130968913, 2130968915, 2130968950,
                2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130969212, 2130969398,
                2130969424, 2130969434, 2130970125, 2130970215, 2130970218, 2130970229, 2130970417, 2130970428};
        // STYLEABLE_U has 7 entries. STYLEABLE_e2 shares 2130970192 and 2130970254 with it but
        // starts with 2130968889, which U does not contain.
        STYLEABLE_U = new int[] {2130968890, 2130968907, 2130968908, 2130968909, 2130970192, 2130970253, 2130970254};
        // STYLEABLE_V has 17 entries; the run 2130969226 to 2130969232 occupies indices 3 to 9.
        STYLEABLE_V = new int[] {2130968973, 2130968974, 2130969024, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230,
                2130969231, 2130969232, 2130969773, 2130970156, 2130970158, 2130970304, 2130970465, 2130970466,
                2130970480};
        STYLEABLE_W = new int[] {2130969598, 2130969599};
        // Both values of STYLEABLE_X also appear in STYLEABLE_u2 and STYLEABLE_z4. STYLEABLE_A4
        // contains only the first of them.
        STYLEABLE_X = new int[] {16842901, 16842904};
        STYLEABLE_a0 = new int[] {16843173, 16843551, 2130968644};
        STYLEABLE_b0 = new int[] {2130969081};
        // STYLEABLE_c0 has 15 entries: fourteen consecutive values from 2130969067 to 2130969080
        // at indices 0 to 13, then 2130969784 at index 14.
        STYLEABLE_c0 = new int[] {2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074,
                2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969784};
        STYLEABLE_d0 = new int[] {2130969420};
        STYLEABLE_f0 = new int[] {2130969163, 2130969164};
        STYLEABLE_h0 = new int[] {16843015, 2130968823, 2130968842, 2130968843};
        // STYLEABLE_i0, j0, m0, n0 and S1 overlap heavily but are not copies of one another. Each
        // inserts or drops a few values, and every later entry in that array shifts by the same
        // amount.
        STYLEABLE_i0 = new int[] {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968653, 2130968654,
                2130968743, 2130968744, 2130968745, 2130968887, 2130969008, 2130969009, 2130969175, 2130969283,
                2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291,
                2130969292, 2130969293, 2130969294, 2130969295, 2130969297, 2130969298, 2130969299, 2130969300,
                2130969301, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606,
                2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614,
                2130969615, 2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622,
                2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630,
                2130969631, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638,
                2130969639, 2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969647,
                2130969648, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658,
                2130969662, 2130969676, 2130969852, 2130969853, 2130969972, 2130969985, 2130970018, 2130970070,
                2130970071, 2130970072, 2130970505, 2130970507, 2130970509, 2130970548};
        // STYLEABLE_j0 inserts 16842965 through 16842969 right after its first entry, which i0
        // does not hold. From index 1 onward its positions therefore differ from i0 even where the
        // values match.
        STYLEABLE_j0 = new int[] {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968743, 2130968744, 2130968745,
                2130968887, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130969005, 2130969008,
                2130969009, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289,
                2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969297, 2130969298,
                2130969299, 2130969300, 2130969301, 2130969590, 2130969600, 2130969601, 2130969602, 2130969603,
                2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611,
                2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969619,
                2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627,
                2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969635,
                2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643,
                2130969644, 2130969645, 2130969647, 2130969648, 2130969652, 2130969653, 2130969654, 2130969655,
                2130969656, 2130969657, 2130969658, 2130969662, 2130969668, 2130969676};
        STYLEABLE_k0 = new int[] {2130970088, 2130970089, 2130970090, 2130970091};
        STYLEABLE_l0 = new int[] {2130969011, 2130969991};
        // STYLEABLE_m0 matches i0 for its first 34 entries, through 2130969008 at index 33. It
        // then drops 2130969009, so 2130969175 sits at index 34 here but at index 35 in i0. m0
        // also holds 2130969854, which i0 lacks, so no fixed offset maps one array onto the other.
        STYLEABLE_m0 = new int[] {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968653, 2130968654,
                2130968743, 2130968744, 2130968745, 2130968887, 2130969008, 2130969175, 2130969283, 2130969284,
                2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
                2130969293, 2130969294, 2130969295, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
                2130969600, 2130969601, 2130969602, 2130969606, 2130969610, 2130969611, 2130969612, 2130969615,
                2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623,
                2130969624, 2130969625, 2130969626, 2130969629, 2130969634, 2130969635, 2130969638, 2130969639,
                2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969647, 2130969648,
                2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969662,
                2130969676, 2130969852, 2130969853, 2130969854, 2130969972, 2130969985, 2130970018, 2130970070,
                2130970071, 2130970072, 2130970505, 2130970507, 2130970509, 2130970548};
        // STYLEABLE_n0 adds 16843189 and 16843190 after 16843072, values absent from i0 and m0.
        // Every later value therefore lands two places further along than in i0 until the next
        // difference.
        STYLEABLE_n0 = new int[] {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968653, 2130968654, 2130968743, 2130968744, 2130968745, 2130968887, 2130969004, 2130969008,
                2130969009, 2130969122, 2130969175, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287,
                2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
                2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969600, 2130969601, 2130969602,
                2130969603, 2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969610,
                2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969619,
                2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627,
                2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969635,
                2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969642, 2130969643, 2130969644,
                2130969645, 2130969647, 2130969648, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656,
                2130969657, 2130969658, 2130969662, 2130969676, 2130969852, 2130969853, 2130969972, 2130969985,
                2130970018, 2130970072, 2130970507, 2130970509};
        STYLEABLE_o0 = new int[] {2130969560, 2130970302};
        STYLEABLE_p0 = new int[] {16842931, 2130969595, 2130969596, 2130969597, 2130969646, 2130969660, 2130969661};
        // STYLEABLE_q0 has 11 entries, 2130968696 first and 2130969814 last. The values between
        // skip 2130969092 and 2130969094.
        STYLEABLE_q0 = new int[] {2130968696, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969093, 2130969095,
                2130969096, 2130969097, 2130969814};
        STYLEABLE_r0 = new int[] {2130968943};
        // STYLEABLE_s0 has 52 entries, indices 0 to 51. It is the array whose length matches the
        // highest index constant in the class.
        STYLEABLE_s0 = new int[] {2130968647, 2130968723, 2130968825, 2130968826, 2130968834, 2130968844, 2130968845, 2130969133,
                2130969134, 2130969135, 2130969136, 2130969137, 2130969178, 2130969179, 2130969407, 2130969408,
                2130969409, 2130969412, 2130969454, 2130969868, 2130969869, 2130969870, 2130969871, 2130969872,
                2130969873, 2130969874, 2130969875, 2130969876, 2130969885, 2130969887, 2130969891, 2130969892,
                2130969893, 2130969899, 2130969900, 2130969901, 2130969902, 2130969903, 2130969906, 2130969908,
                2130969909, 2130969910, 2130969911, 2130969912, 2130970031, 2130970032, 2130970033, 2130970034,
                2130970035, 2130970036, 2130970140, 2130970529};
        STYLEABLE_V0 = new int[] {2130968760, 2130968761, 2130969041, 2130969322, 2130969896};
        STYLEABLE_b1 = new int[] {2130969321};
        STYLEABLE_c1 = new int[] {2130968947, 2130969098, 2130970097, 2130970356, 2130970434};
        STYLEABLE_i1 = new int[] {2130970379, 2130970380};
        // STYLEABLE_j1 holds fifteen consecutive values from 2130969147 to 2130969161, so element
        // i is 2130969147 + i, up to i = 14.
        STYLEABLE_j1 = new int[] {2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154,
                2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161};
        STYLEABLE_k1 = new int[] {2130968689, 2130968694, 2130968740, 2130968976, 2130969180, 2130969328, 2130970269, 2130970441};
        STYLEABLE_l1 = new int[] {2130968650, 2130968651, 2130968970, 2130969222, 2130969769};
        STYLEABLE_m1 = new int[] {2130969195, 2130969233, 2130969398, 2130970229, 2130970246};
        // STYLEABLE_r1 further down holds only the first value of STYLEABLE_n1, so index 0 means
        // the same value in both, while n1's index 1 has no counterpart in r1.
        STYLEABLE_n1 = new int[] {2130968748, 2130968749};
        STYLEABLE_o1 = new int[] {2130968640, 2130968641, 2130969140, 2130969141, 2130969142, 2130969272, 2130969273, 2130969557,
                2130969772, 2130970224, 2130970225, 2130970226};
        STYLEABLE_p1 = new int[] {2130969594, 2130969649, 2130969650, 2130969651, 2130969663, 2130969664, 2130969665, 2130969666,
                2130969669, 2130969675};
        // STYLEABLE_q1 has 17 entries and shares 2130970215 and 2130970218 with k2, L, T, d2, h2,
        // i4 and C4.
        STYLEABLE_q1 = new int[] {16842766, 2130968726, 2130968727, 2130968771, 2130969195, 2130969212, 2130969245, 2130969246,
                2130969398, 2130969419, 2130969771, 2130970039, 2130970125, 2130970215, 2130970218, 2130970229,
                2130970525};
        STYLEABLE_r1 = new int[] {2130968748};
        STYLEABLE_s1 = new int[] {2130968713};
        // STYLEABLE_t1 has 13 entries and begins with two small values, 16842927 and 16842948.
        STYLEABLE_t1 = new int[] {16842927, 16842948, 2130969105, 2130969417, 2130969418, 2130969547, 2130969591, 2130969690,
                2130969782, 2130969947, 2130970539, 2130970540, 2130970561};
        STYLEABLE_u1 = new int[] {16842931, 2130969659, 2130969667, 2130969672, 2130969674};
        STYLEABLE_v1 = new int[] {2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317};
        // STYLEABLE_w1 has 10 entries, five small then five large.
        STYLEABLE_w1 = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130969310, 2130969318, 2130969319, 2130969320,
                2130970514};
        STYLEABLE_x1 = new int[] {16843017, 16843264, 2130969324};
        // STYLEABLE_z1 equals STYLEABLE_y1 without its middle value 16842960. So z1[1] and y1[2]
        // hold the same value, 16842961.
        STYLEABLE_y1 = new int[] {16842755, 16842960, 16842961};
        STYLEABLE_z1 = new int[] {16842755, 16842961};
        STYLEABLE_A1 = new int[] {2130969029, 2130970203};
        // STYLEABLE_k4 below holds everything in STYLEABLE_D1 plus 2130968629 and 2130968631. D1
        // has 29 entries and k4 has 31. 2130968630 is index 0 here and index 1 in k4, 2130968717
        // is index 1 here and 3 there, and each later D1 index i maps to k4 index i + 2.
        STYLEABLE_D1 = new int[] {2130968630, 2130968717, 2130969247, 2130969255, 2130969256, 2130969955, 2130969986, 2130969987,
                2130970038, 2130970041, 2130970042, 2130970043, 2130970118, 2130970119, 2130970128, 2130970129,
                2130970130, 2130970131, 2130970132, 2130970135, 2130970136, 2130970137, 2130970138, 2130970139,
                2130970140, 2130970141, 2130970142, 2130970143, 2130970542};
        // STYLEABLE_E1 has 12 entries, all in the small range.
        STYLEABLE_E1 = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        STYLEABLE_F1 = new int[] {16843173, 16844052};
        STYLEABLE_G1 = new int[] {2130969774, 2130970305};
        STYLEABLE_H1 = new int[] {2130968759};
        STYLEABLE_I1 = new int[] {2130968646, 2130968763, 2130968790, 2130969025, 2130969065, 2130969452, 2130969453, 2130969455,
                2130969456, 2130969951, 2130970127, 2130970134, 2130970152, 2130970551};
        STYLEABLE_J1 = new int[] {2130969957, 2130969959, 2130969960};
        // STYLEABLE_K1 has 19 entries; its last three are 2130970505, 2130970507 and 2130970509.
        STYLEABLE_K1 = new int[] {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130969084, 2130969325, 2130969852, 2130969854, 2130970505, 2130970507,
                2130970509};
        // STYLEABLE_L1 and STYLEABLE_Q1 each have 21 entries and share the first 16. Then L1 holds
        // 2130970555 to 2130970558 plus 2130970560, while Q1 holds 2130970554 to 2130970558, so
        // the same value sits one index apart in their tails.
        STYLEABLE_L1 = new int[] {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130969084, 2130969325, 2130969852, 2130969854, 2130970507, 2130970509, 2130970555,
                2130970556, 2130970557, 2130970558, 2130970560};
        STYLEABLE_M1 = new int[0];
        STYLEABLE_N1 = new int[0];
        STYLEABLE_O1 = new int[0];
        // STYLEABLE_P1 has 12 entries; the run 2130969975 to 2130969978 sits at indices 6 to 9.
        STYLEABLE_P1 = new int[] {2130969084, 2130969175, 2130969325, 2130969559, 2130969854, 2130969972, 2130969975, 2130969976,
                2130969977, 2130969978, 2130970255, 2130970507};
        STYLEABLE_Q1 = new int[] {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130969084, 2130969325, 2130969852, 2130969854, 2130970507, 2130970509, 2130970554,
                2130970555, 2130970556, 2130970557, 2130970558};
        // STYLEABLE_R1 has 13 entries and starts with 2130969325, a value also found in K1, L1, P1
        // and Q1.
        STYLEABLE_R1 = new int[] {2130969325, 2130969854, 2130969855, 2130969856, 2130969919, 2130969923, 2130969924, 2130970511,
                2130970512, 2130970513, 2130970545, 2130970546, 2130970547};
        STYLEABLE_S1 = new int[] {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968743, 2130968744, 2130968745, 2130968887, 2130969008, 2130969009, 2130969600, 2130969601,
                2130969602, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609,
                2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617,
                2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625,
                2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969633,
                2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642,
                2130969643, 2130969644, 2130969645, 2130969647, 2130969648, 2130969652, 2130969653, 2130969654,
                2130969655, 2130969656, 2130969657, 2130969658, 2130969662, 2130969676, 2130969770, 2130969779,
                2130969819, 2130969821};
        // STYLEABLE_T1 has 9 entries, five small and four large.
        STYLEABLE_T1 = new int[] {16842927, 16842948, 16843046, 16843047, 16843048, 2130969139, 2130969144, 2130969812, 2130970227};
        STYLEABLE_U1 = new int[] {16842931, 16842996, 16842997, 16843137};
        STYLEABLE_V1 = new int[] {16843436, 16843437};
        STYLEABLE_W1 = new int[] {2130970054, 2130970055, 2130970059};
        // STYLEABLE_X1 holds sixteen consecutive values, 2130969714 to 2130969729, so element i is
        // 2130969714 + i.
        STYLEABLE_X1 = new int[] {2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969720, 2130969721,
                2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729};
        STYLEABLE_Y1 = new int[] {2130969807};
        // STYLEABLE_Z1 holds eight consecutive values, 2130969826 to 2130969833, and indices 0 to
        // 7 are within bounds.
        STYLEABLE_Z1 = new int[] {2130969826, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831, 2130969832, 2130969833};
        STYLEABLE_a2 = new int[] {2130968718, 2130968719, 2130968720, 2130968721};
        // STYLEABLE_b2 holds five consecutive values, 2130969743 to 2130969747, just as
        // STYLEABLE_a2 above holds four, 2130968718 to 2130968721.
        STYLEABLE_b2 = new int[] {2130969743, 2130969744, 2130969745, 2130969746, 2130969747};
        STYLEABLE_c2 = new int[] {16843296};
        // STYLEABLE_d2 has 21 entries; six small values fill indices 0 to 5.
        STYLEABLE_d2 = new int[] {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968726, 2130968727, 2130969035,
                2130969195, 2130969420, 2130969425, 2130969432, 2130969433, 2130969437, 2130969438, 2130970125,
                2130970215, 2130970218, 2130970309, 2130970310};
        STYLEABLE_e2 = new int[] {2130968889, 2130970192, 2130970254};
        // STYLEABLE_f2 has 9 entries and ends with 2130970583, the highest value in this block.
        STYLEABLE_f2 = new int[] {16843277, 2130969101, 2130969102, 2130969103, 2130969104, 2130970082, 2130970581, 2130970582,
                2130970583};
        STYLEABLE_g2 = new int[] {16843191, 16843192, 16843193, 16843194, 2130969529, 2130969540, 2130969541, 2130969548,
                2130969549, 2130969553};
        STYLEABLE_h2 = new int[] {16843237, 2130968852, 2130968891, 2130968893, 2130970125, 2130970215, 2130970218, 2130970299,
                2130970309, 2130970310};
        // STYLEABLE_i2 and STYLEABLE_j2 hold the same two values in the same order but are
        // different objects. STYLEABLE_w4 further down holds only their second value, 2130970527,
        // at index 0.
        STYLEABLE_i2 = new int[] {2130968842, 2130970527};
        STYLEABLE_j2 = new int[] {2130968842, 2130970527};
        // STYLEABLE_k2 holds two values that also open STYLEABLE_i4, so k2's indices 0 and 1 name
        // the same values as i4's 0 and 1.
        STYLEABLE_k2 = new int[] {2130970215, 2130970218};
        STYLEABLE_l2 = new int[] {16844159, 2130969687};
        // STYLEABLE_m2 is STYLEABLE_l2 with 16842804 added at the front, so every index into l2 is
        // one lower than the index of the same value here.
        STYLEABLE_m2 = new int[] {16842804, 16844159, 2130969687};
        STYLEABLE_n2 = new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // STYLEABLE_o2 has 23 entries and holds five of STYLEABLE_n2's six values but not
        // 16843232. It has 16843230, 16843231 and then 16843233, so n2 is not a subset of o2.
        STYLEABLE_o2 = new int[] {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968606, 2130968624, 2130968626, 2130968645, 2130969012,
                2130969437, 2130969438, 2130969917, 2130970222, 2130970486};
        STYLEABLE_p2 = new int[] {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970030, 2130970312};
        STYLEABLE_q2 = new int[] {2130969835, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840};
        STYLEABLE_r2 = new int[] {2130968653, 2130968654, 2130969175, 2130969851, 2130969853, 2130969972, 2130970070, 2130970071,
                2130970072, 2130970507};
        STYLEABLE_s2 = new int[] {2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849};
        STYLEABLE_t2 = new int[] {2130969921, 2130969925};
        // STYLEABLE_u2 has 25 entries: nine small ones at indices 0 to 8, then sixteen large ones.
        STYLEABLE_u2 = new int[] {16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108, 16843692, 16844085,
                2130968769, 2130968770, 2130970153, 2130970409, 2130970410, 2130970411, 2130970412, 2130970413,
                2130970423, 2130970424, 2130970425, 2130970426, 2130970429, 2130970430, 2130970431, 2130970432};
        STYLEABLE_v2 = new int[] {2130968668, 2130969082, 2130969590, 2130969841, 2130969852, 2130970230};
        STYLEABLE_w2 = new int[] {2130969109, 2130969592};
        STYLEABLE_x2 = new int[] {2130970382, 2130970383, 2130970384};
        // STYLEABLE_y2 has 14 entries and ends with 2130970309 and 2130970310, a pair that also
        // ends d2 and h2 and closes i4.
        STYLEABLE_y2 = new int[] {2130968715, 2130968730, 2130968731, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737,
                2130968738, 2130969086, 2130969768, 2130969914, 2130970309, 2130970310};
        // STYLEABLE_N2 and STYLEABLE_y4 overlap without one containing the other. y4 holds
        // 2130970347 and 2130970370, which N2 skips, and N2 holds values from 2130970331 up that
        // y4 lacks.
        STYLEABLE_N2 = new int[] {16843049, 16843561, 16843562, 2130970268, 2130970330, 2130970331, 2130970332, 2130970333,
                2130970334, 2130970335, 2130970336, 2130970337, 2130970338, 2130970339, 2130970340, 2130970341,
                2130970342, 2130970343, 2130970344, 2130970345, 2130970346, 2130970348, 2130970349, 2130970350,
                2130970351, 2130970352, 2130970353, 2130970354, 2130970355, 2130970357, 2130970358, 2130970359,
                2130970360, 2130970361, 2130970362, 2130970363, 2130970364, 2130970365, 2130970366, 2130970367,
                2130970368, 2130970369, 2130970372, 2130970373, 2130970374, 2130970375, 2130970376, 2130970377,
                2130970378};
        // STYLEABLE_L3 has 21 entries; three small values occupy indices 0 to 2.
        STYLEABLE_L3 = new int[] {16842964, 16842973, 16843039, 2130969195, 2130969389, 2130969528, 2130969531, 2130969533,
                2130969534, 2130969535, 2130969536, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544,
                2130969545, 2130969546, 2130969550, 2130969553, 2130969813};
        STYLEABLE_M3 = new int[] {2130970435, 2130970436, 2130970437, 2130970438};
        STYLEABLE_R3 = new int[] {2130968946, 2130970381};
        // STYLEABLE_S3 has 19 entries; the run 2130970273 to 2130970277 occupies indices 11 to 15.
        STYLEABLE_S3 = new int[] {2130968697, 2130969167, 2130969168, 2130969169, 2130969685, 2130969764, 2130969778, 2130969858,
                2130969895, 2130969928, 2130970126, 2130970273, 2130970274, 2130970275, 2130970276, 2130970277,
                2130970489, 2130970490, 2130970492};
        STYLEABLE_T3 = new int[] {2130970531};
        STYLEABLE_U3 = new int[] {16843126, 16843465, 2130969950};
        STYLEABLE_V3 = new int[] {2130970296};
        STYLEABLE_W3 = new int[] {16842972, 16843551, 2130969634, 2130969852, 2130970548};
        STYLEABLE_X3 = new int[] {2130970077, 2130970078, 2130970079, 2130970080, 2130970081};
        STYLEABLE_Y3 = new int[] {2130970536};
        STYLEABLE_Z3 = new int[] {2130969956, 2130969962};
        // STYLEABLE_a4 has 12 entries; the run 2130969257 to 2130969261 occupies indices 3 to 7.
        STYLEABLE_a4 = new int[] {16842948, 16842987, 16842993, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261,
                2130969593, 2130970120, 2130970267, 2130970287};
        STYLEABLE_b4 = new int[] {2130968665, 2130968699, 2130968944, 2130969268, 2130969713, 2130970265};
        STYLEABLE_c4 = new int[] {2130969481};
        STYLEABLE_d4 = new int[] {2130969775};
        STYLEABLE_e4 = new int[] {2130968755};
        // STYLEABLE_f4 has 17 entries and contains 16843296, the single value of STYLEABLE_c2, at
        // index 2.
        STYLEABLE_f4 = new int[] {16842970, 16843039, 16843296, 16843364, 2130968950, 2130969003, 2130969110, 2130969331,
                2130969440, 2130969589, 2130970073, 2130970074, 2130970168, 2130970169, 2130970313, 2130970322,
                2130970549};
        STYLEABLE_g4 = new int[] {2130970206, 2130970207, 2130970208, 2130970209, 2130970210, 2130970211};
        STYLEABLE_h4 = new int[] {2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969036, 2130969037, 2130969038,
                2130969039, 2130969040};
        STYLEABLE_i4 = new int[] {2130970215, 2130970218, 2130970309, 2130970310};
        STYLEABLE_j4 = new int[] {2130970100};
        // STYLEABLE_k4 is STYLEABLE_D1 widened by two values; the index mapping between them is
        // worked out at STYLEABLE_D1.
        STYLEABLE_k4 = new int[] {2130968629, 2130968630, 2130968631, 2130968717, 2130969247, 2130969255, 2130969256, 2130969955,
                2130969986, 2130969987, 2130970038, 2130970041, 2130970042, 2130970043, 2130970118, 2130970119,
                2130970128, 2130970129, 2130970130, 2130970131, 2130970132, 2130970135, 2130970136, 2130970137,
                2130970138, 2130970139, 2130970140, 2130970141, 2130970142, 2130970143, 2130970542};
        // STYLEABLE_l4 has 19 entries; five small values fill indices 0 to 4.
        STYLEABLE_l4 = new int[] {16842766, 16842788, 16843078, 16843486, 16843487, 2130969386, 2130969387, 2130969583, 2130969584,
                2130970443, 2130970444, 2130970445, 2130970453, 2130970454, 2130970455, 2130970495, 2130970496,
                2130970497, 2130970498};
        STYLEABLE_m4 = new int[] {2130970261, 2130970262, 2130970263};
        STYLEABLE_n4 = new int[] {16843039, 2130968625, 2130968655, 2130968722, 2130968726, 2130968727, 2130969195, 2130969765};
        STYLEABLE_o4 = new int[] {16842930, 16843126, 16843131, 16843362, 2130970022};
        STYLEABLE_p4 = new int[] {16842960, 2130969010};
        STYLEABLE_q4 = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        STYLEABLE_r4 = new int[] {16843161};
        STYLEABLE_s4 = new int[] {2130969116};
        STYLEABLE_t4 = new int[] {2130969132, 2130969190, 2130969191, 2130969527, 2130969741, 2130969776, 2130970205, 2130970212,
                2130970213, 2130970214, 2130970325};
        // STYLEABLE_u4 holds twenty-two consecutive values, 2130969561 to 2130969582, so element i
        // is 2130969561 + i, up to i = 21.
        STYLEABLE_u4 = new int[] {2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969568,
                2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 2130969574, 2130969575, 2130969576,
                2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582};
        // STYLEABLE_v4 has 14 entries, three small and eleven large.
        STYLEABLE_v4 = new int[] {16843044, 16843045, 16843074, 2130970234, 2130970272, 2130970326, 2130970327, 2130970329,
                2130970446, 2130970447, 2130970448, 2130970494, 2130970499, 2130970500};
        STYLEABLE_w4 = new int[] {2130970527};
        STYLEABLE_x4 = new int[] {16842754, 16842994, 16843087};
        STYLEABLE_y4 = new int[] {2130970330, 2130970338, 2130970339, 2130970340, 2130970341, 2130970342, 2130970343, 2130970345,
                2130970346, 2130970347, 2130970348, 2130970355, 2130970357, 2130970358, 2130970359, 2130970360,
                2130970361, 2130970362, 2130970363, 2130970364, 2130970365, 2130970370, 2130970372, 2130970373,
                2130970377};
        // STYLEABLE_z4 has 16 entries and STYLEABLE_A4 has 14. They share 16842901 through
        // 16842903 at indices 0 to 2 and then diverge, since z4 continues with 16842904 while A4
        // continues with 16843087.
        STYLEABLE_z4 = new int[] {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969311, 2130969319, 2130970386, 2130970421};
        STYLEABLE_A4 = new int[] {16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107, 16843108, 16843692,
                2130968769, 2130968770, 2130970418, 2130970423, 2130970424};
        STYLEABLE_B4 = new int[] {2130970419};
        // STYLEABLE_C4 has 62 entries, indices 0 to 61. Three small values fill indices 0 to 2.
        STYLEABLE_C4 = new int[] {16842766, 16842906, 16843088, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783,
                2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130969043, 2130969044,
                2130969045, 2130969046, 2130969047, 2130969048, 2130969203, 2130969204, 2130969205, 2130969206,
                2130969207, 2130969208, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969219,
                2130969220, 2130969394, 2130969395, 2130969396, 2130969397, 2130969405, 2130969406, 2130969410,
                2130969411, 2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969988, 2130969989,
                2130969990, 2130970027, 2130970028, 2130970029, 2130970215, 2130970218, 2130970290, 2130970291,
                2130970292, 2130970293, 2130970294, 2130970319, 2130970320, 2130970321};
        STYLEABLE_D4 = new int[] {16842804, 2130969210, 2130969211};
        // STYLEABLE_E4 has 30 entries. It holds the run 2130969013 to 2130969018 at indices 5 to
        // 10, the same run that STYLEABLE_b holds at indices 3 to 8.
        STYLEABLE_E4 = new int[] {16842927, 16843072, 2130968827, 2130968969, 2130968971, 2130969013, 2130969014, 2130969015,
                2130969016, 2130969017, 2130969018, 2130969710, 2130969711, 2130969767, 2130969813, 2130969862,
                2130969863, 2130970022, 2130970314, 2130970315, 2130970316, 2130970465, 2130970469, 2130970470,
                2130970471, 2130970472, 2130970473, 2130970474, 2130970477, 2130970478};
        STYLEABLE_F4 = new int[] {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968726};
        STYLEABLE_G4 = new int[] {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130970505};
        STYLEABLE_H4 = new int[] {16842960, 2130968705, 2130969006, 2130969007, 2130969189, 2130969592, 2130969850, 2130969972,
                2130970288, 2130970506, 2130970508};
        STYLEABLE_I4 = new int[] {2130969010, 2130970101, 2130970102, 2130970103, 2130970104};
        STYLEABLE_J4 = new int[] {16842752, 16842970, 2130969958, 2130969961, 2130970433};
        STYLEABLE_K4 = new int[] {16842964, 2130968726, 2130968727};
        STYLEABLE_L4 = new int[] {16842948};
        STYLEABLE_M4 = new int[] {16842960, 16842994, 16842995};
        // STYLEABLE_N4 has 15 entries and begins with 16842960, a value also at index 0 of H4, M4
        // and p4.
        STYLEABLE_N4 = new int[] {16842960, 2130968579, 2130968580, 2130968945, 2130969189, 2130969442, 2130969443, 2130969850,
                2130969854, 2130969926, 2130969972, 2130970202, 2130970506, 2130970524, 2130970544};
        // STYLEABLE_O4 holds nine consecutive values, 2130969471 to 2130969479.
        STYLEABLE_O4 = new int[] {2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478,
                2130969479};
        STYLEABLE_P4 = new int[] {2130970541};
        STYLEABLE_Q4 = new int[] {2130969005};
        // STYLEABLE_R4 holds seven consecutive values, 2130970562 to 2130970568, and is the last
        // assignment, so the block ends with every blank final set.
        STYLEABLE_R4 = new int[] {2130970562, 2130970563, 2130970564, 2130970565, 2130970566, 2130970567, 2130970568};
    }

    // Names the callers use, as aliases of the generated R so they stay compile-time constants.
    public static final int[] commonBarIconView = R.styleable.commonBarIconView;
    /**
     * Each int alias copies the value of its R.styleable field once, during class initialization.
     * This one drops part of the R name: commonBarIconViewImage reads
     * commonBarIconView_commonBarIconViewImage, so a search for the R field's name alone does not
     * find this alias.
     */
    public static final int commonBarIconViewImage = R.styleable.commonBarIconView_commonBarIconViewImage;
    public static final int[] CustomThemeBackgroundTextView = R.styleable.CustomThemeBackgroundTextView;
    public static final int CustomThemeBackgroundTextView_darkBg = R.styleable.CustomThemeBackgroundTextView_darkBg;
    /**
     * CustomThemeBackgroundTextView_paddingBg and RoundedFrameLayout2_paddingBg read different R
     * fields, so a shared part of a name says nothing about equal values. If an R field named here
     * is renamed or removed, this class stops compiling.
     */
    public static final int CustomThemeBackgroundTextView_paddingBg = R.styleable.CustomThemeBackgroundTextView_paddingBg;
    public static final int CustomThemeBackgroundTextView_bgStyle = R.styleable.CustomThemeBackgroundTextView_bgStyle;
    public static final int[] CustomThemeContainer = R.styleable.CustomThemeContainer;
    public static final int CustomThemeContainer_forCard = R.styleable.CustomThemeContainer_forCard;
    public static final int CustomThemeContainer_bgPaddingLeft = R.styleable.CustomThemeContainer_bgPaddingLeft;
    public static final int CustomThemeContainer_bgType = R.styleable.CustomThemeContainer_bgType;
    public static final int CustomThemeContainer_cornerType = R.styleable.CustomThemeContainer_cornerType;
    /**
     * The CustomThemeTextView group pairs one array alias with fifteen int aliases, each named
     * exactly like its R.styleable field.
     */
    public static final int[] CustomThemeTextView = R.styleable.CustomThemeTextView;
    public static final int CustomThemeTextView_useNotWhiteColorMap = R.styleable.CustomThemeTextView_useNotWhiteColorMap;
    public static final int CustomThemeTextView_nightSpecialBackgroundColor = R.styleable.CustomThemeTextView_nightSpecialBackgroundColor;
    public static final int CustomThemeTextView_nightSpecialForegroundPressedColor = R.styleable.CustomThemeTextView_nightSpecialForegroundPressedColor;
    public static final int CustomThemeTextView_nightSpecialForegroundColor = R.styleable.CustomThemeTextView_nightSpecialForegroundColor;
    public static final int CustomThemeTextView_nightSpecialDrawableColor = R.styleable.CustomThemeTextView_nightSpecialDrawableColor;
    public static final int CustomThemeTextView_needApplyBackgroundColor = R.styleable.CustomThemeTextView_needApplyBackgroundColor;
    public static final int CustomThemeTextView_needApplyDrawableColor = R.styleable.CustomThemeTextView_needApplyDrawableColor;
    public static final int CustomThemeTextView_needApplyTextColor = R.styleable.CustomThemeTextView_needApplyTextColor;
    public static final int CustomThemeTextView_nightSpecialOnlyForNewOpen = R.styleable.CustomThemeTextView_nightSpecialOnlyForNewOpen;
    public static final int CustomThemeTextView_needApplyNormalDrawableColor = R.styleable.CustomThemeTextView_needApplyNormalDrawableColor;
    public static final int CustomThemeTextView_needApplyNormalBackgroundColor = R.styleable.CustomThemeTextView_needApplyNormalBackgroundColor;
    public static final int CustomThemeTextView_needApplyNormalTextThemeColor = R.styleable.CustomThemeTextView_needApplyNormalTextThemeColor;
    public static final int CustomThemeTextView_needApplyOtherThemeColor = R.styleable.CustomThemeTextView_needApplyOtherThemeColor;
    public static final int CustomThemeTextView_normalDrawableColor = R.styleable.CustomThemeTextView_normalDrawableColor;
    public static final int CustomThemeTextView_normalBackgroundColor = R.styleable.CustomThemeTextView_normalBackgroundColor;
    /**
     * The CustomThemeTextViewWithBackground aliases also keep their R names unchanged, nine ints
     * after the array.
     */
    public static final int[] CustomThemeTextViewWithBackground = R.styleable.CustomThemeTextViewWithBackground;
    public static final int CustomThemeTextViewWithBackground_drawableLeft = R.styleable.CustomThemeTextViewWithBackground_drawableLeft;
    public static final int CustomThemeTextViewWithBackground_drawableRight = R.styleable.CustomThemeTextViewWithBackground_drawableRight;
    public static final int CustomThemeTextViewWithBackground_buttonDrawableWithoutTheme = R.styleable.CustomThemeTextViewWithBackground_buttonDrawableWithoutTheme;
    public static final int CustomThemeTextViewWithBackground_enableSelected = R.styleable.CustomThemeTextViewWithBackground_enableSelected;
    public static final int CustomThemeTextViewWithBackground_needBackground = R.styleable.CustomThemeTextViewWithBackground_needBackground;
    public static final int CustomThemeTextViewWithBackground_roundedCornerRadius = R.styleable.CustomThemeTextViewWithBackground_roundedCornerRadius;
    public static final int CustomThemeTextViewWithBackground_needThemeRedShader = R.styleable.CustomThemeTextViewWithBackground_needThemeRedShader;
    public static final int CustomThemeTextViewWithBackground_fillWhiteBackground = R.styleable.CustomThemeTextViewWithBackground_fillWhiteBackground;
    public static final int CustomThemeTextViewWithBackground_buttonType = R.styleable.CustomThemeTextViewWithBackground_buttonType;
    /**
     * MessageBubbleView has a single int alias next to its array alias.
     */
    public static final int[] MessageBubbleView = R.styleable.MessageBubbleView;
    public static final int MessageBubbleView_dotSize = R.styleable.MessageBubbleView_dotSize;
    public static final int[] RoundedFrameLayout2 = R.styleable.RoundedFrameLayout2;
    public static final int RoundedFrameLayout2_bgFlag = R.styleable.RoundedFrameLayout2_bgFlag;
    public static final int RoundedFrameLayout2_paddingBg = R.styleable.RoundedFrameLayout2_paddingBg;
    public static final int RoundedFrameLayout2_bgStyle = R.styleable.RoundedFrameLayout2_bgStyle;
    public static final int[] ThemeImageView = R.styleable.ThemeImageView;
    public static final int ThemeImageView_nightForegroundColor = R.styleable.ThemeImageView_nightForegroundColor;
    public static final int ThemeImageView_applyNormalColor = R.styleable.ThemeImageView_applyNormalColor;
    public static final int ThemeImageView_normalForegroundColor = R.styleable.ThemeImageView_normalForegroundColor;
    public static final int ThemeImageView_applyNightAlpha = R.styleable.ThemeImageView_applyNightAlpha;
    public static final int ThemeImageView_needUnable = R.styleable.ThemeImageView_needUnable;
    public static final int ThemeImageView_needPressed = R.styleable.ThemeImageView_needPressed;
    /**
     * In this group only the array alias keeps the R name. The five int aliases drop the
     * themeTabLayoutAttrs_ part, so themeTabLayoutRedTheme reads
     * themeTabLayoutAttrs_themeTabLayoutRedTheme.
     */
    public static final int[] themeTabLayoutAttrs = R.styleable.themeTabLayoutAttrs;
    public static final int themeTabLayoutCustomTabStyle = R.styleable.themeTabLayoutAttrs_themeTabLayoutCustomTabStyle;
    public static final int themeTabLayoutTabLocation = R.styleable.themeTabLayoutAttrs_themeTabLayoutTabLocation;
    public static final int themeTabLayoutRedTheme = R.styleable.themeTabLayoutAttrs_themeTabLayoutRedTheme;
    public static final int themeTabLayoutThemeBackground = R.styleable.themeTabLayoutAttrs_themeTabLayoutThemeBackground;
    public static final int themeTabLayoutClickIndicatorAlpha = R.styleable.themeTabLayoutAttrs_themeTabLayoutClickIndicatorAlpha;
    /**
     * The AutoScrollViewSwitcher aliases are read in declaration order, like every initializer in
     * this class, but none depends on another, so reordering them has no effect.
     */
    public static final int[] AutoScrollViewSwitcher = R.styleable.AutoScrollViewSwitcher;
    public static final int AutoScrollViewSwitcher_interval = R.styleable.AutoScrollViewSwitcher_interval;
    public static final int AutoScrollViewSwitcher_edgeEnabled = R.styleable.AutoScrollViewSwitcher_edgeEnabled;
    public static final int AutoScrollViewSwitcher_edgeGravity = R.styleable.AutoScrollViewSwitcher_edgeGravity;
    public static final int AutoScrollViewSwitcher_edgeSize = R.styleable.AutoScrollViewSwitcher_edgeSize;
    public static final int[] AvatarContainer = R.styleable.AvatarContainer;
    public static final int AvatarContainer_strokeWidth = R.styleable.AvatarContainer_strokeWidth;
    public static final int[] ThemeBorder = R.styleable.ThemeBorder;
    public static final int ThemeBorder_drawBorder = R.styleable.ThemeBorder_drawBorder;
    public static final int ThemeBorder_borderColor = R.styleable.ThemeBorder_borderColor;
    public static final int ThemeBorder_borderWidth = R.styleable.ThemeBorder_borderWidth;
    /**
     * ThemeBorder_borderPadding is the last alias; no field in this class reads any of the
     * aliases.
     */
    public static final int ThemeBorder_borderPadding = R.styleable.ThemeBorder_borderPadding;
}
