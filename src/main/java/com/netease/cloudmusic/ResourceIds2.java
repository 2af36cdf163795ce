package com.netease.cloudmusic;

/**
 * Holds only int constants. Each field is a compile-time constant, so javac copies its value into
 * every class that reads it. Changing a number here does not affect callers that are already
 * compiled until they are rebuilt too. The class is final but keeps the implicit public
 * constructor, so it cannot be subclassed but can still be instantiated, which adds nothing beyond
 * the static fields.
 */
public final class ResourceIds2 {
    /**
     * The names follow value order, not meaning. Sorted ascending, the values run a..z then A..Z
     * with no suffix, then a0..z0 and A0..Z0, and so on up to suffix 5, then a6..e6. For example,
     * resIdZ is 2132280436 and the next value, resIda0, is 2132280453. Adding a value in the
     * middle either breaks this pattern or forces renaming its neighbours, and a rename changes
     * every reference. All values are distinct, and because they are constant variables they can
     * be used as switch case labels. Giving two fields the same value would make such a switch
     * fail to compile with a duplicate label.
     */
    public static final int resIdA = 2132279685;
    public static final int resIdA0 = 2132280845;
    public static final int resIdA1 = 2132281939;
    public static final int resIdA2 = 2132282703;
    public static final int resIdA3 = 2132283273;
    public static final int resIdA4 = 2132283698;
    public static final int resIdA5 = 2132284487;
    /**
     * Values are not evenly spaced. resIdA to resIdB is 1, while resIdA to resIdA0 is 1160. No
     * field can be computed from another by arithmetic on its name or position, so each one must
     * be referenced by name.
     */
    public static final int resIdB = 2132279686;
    public static final int resIdB0 = 2132280846;
    public static final int resIdB1 = 2132281959;
    public static final int resIdB2 = 2132282755;
    public static final int resIdB3 = 2132283274;
    public static final int resIdB4 = 2132283700;
    public static final int resIdB5 = 2132284488;
    public static final int resIdC = 2132279687;
    public static final int resIdC0 = 2132280850;
    public static final int resIdC1 = 2132281981;
    public static final int resIdC2 = 2132282757;
    public static final int resIdC3 = 2132283275;
    public static final int resIdC4 = 2132283701;
    public static final int resIdC5 = 2132284503;
    public static final int resIdD = 2132279698;
    public static final int resIdD0 = 2132280853;
    public static final int resIdD1 = 2132281983;
    public static final int resIdD2 = 2132282791;
    public static final int resIdD3 = 2132283286;
    public static final int resIdD4 = 2132283716;
    public static final int resIdD5 = 2132284504;
    public static final int resIdE = 2132279704;
    public static final int resIdE0 = 2132280854;
    public static final int resIdE1 = 2132281984;
    public static final int resIdE2 = 2132282841;
    public static final int resIdE3 = 2132283288;
    public static final int resIdE4 = 2132283768;
    public static final int resIdE5 = 2132284516;
    public static final int resIdF = 2132279705;
    public static final int resIdF0 = 2132280861;
    public static final int resIdF1 = 2132281985;
    public static final int resIdF2 = 2132282846;
    public static final int resIdF3 = 2132283321;
    public static final int resIdF4 = 2132283777;
    public static final int resIdF5 = 2132284535;
    public static final int resIdG = 2132279803;
    public static final int resIdG0 = 2132280903;
    public static final int resIdG1 = 2132281990;
    public static final int resIdG2 = 2132282863;
    public static final int resIdG3 = 2132283323;
    public static final int resIdG4 = 2132283816;
    public static final int resIdG5 = 2132284539;
    public static final int resIdH = 2132279962;
    public static final int resIdH0 = 2132280904;
    public static final int resIdH1 = 2132281991;
    public static final int resIdH2 = 2132282871;
    public static final int resIdH3 = 2132283329;
    public static final int resIdH4 = 2132283850;
    public static final int resIdH5 = 2132284543;
    public static final int resIdI = 2132279969;
    public static final int resIdI0 = 2132280919;
    public static final int resIdI1 = 2132281995;
    public static final int resIdI2 = 2132282873;
    public static final int resIdI3 = 2132283339;
    public static final int resIdI4 = 2132283851;
    public static final int resIdI5 = 2132284556;
    public static final int resIdJ = 2132279977;
    public static final int resIdJ0 = 2132280920;
    public static final int resIdJ1 = 2132281997;
    public static final int resIdJ2 = 2132282874;
    public static final int resIdJ3 = 2132283340;
    public static final int resIdJ4 = 2132283889;
    public static final int resIdJ5 = 2132284596;
    public static final int resIdK = 2132280000;
    public static final int resIdK0 = 2132280924;
    public static final int resIdK1 = 2132281998;
    public static final int resIdK2 = 2132282898;
    public static final int resIdK3 = 2132283341;
    public static final int resIdK4 = 2132283898;
    public static final int resIdK5 = 2132284606;
    public static final int resIdL = 2132280003;
    public static final int resIdL0 = 2132280925;
    public static final int resIdL1 = 2132281999;
    public static final int resIdL2 = 2132282913;
    public static final int resIdL3 = 2132283345;
    public static final int resIdL4 = 2132283899;
    public static final int resIdL5 = 2132284639;
    public static final int resIdM = 2132280019;
    public static final int resIdM0 = 2132281099;
    public static final int resIdM1 = 2132282000;
    public static final int resIdM2 = 2132282917;
    public static final int resIdM3 = 2132283348;
    public static final int resIdM4 = 2132283900;
    public static final int resIdM5 = 2132284756;
    public static final int resIdN = 2132280021;
    public static final int resIdN0 = 2132281110;
    public static final int resIdN1 = 2132282001;
    public static final int resIdN2 = 2132282918;
    public static final int resIdN3 = 2132283350;
    public static final int resIdN4 = 2132283931;
    public static final int resIdN5 = 2132284765;
    public static final int resIdO = 2132280036;
    public static final int resIdO0 = 2132281157;
    public static final int resIdO1 = 2132282011;
    public static final int resIdO2 = 2132282939;
    public static final int resIdO3 = 2132283351;
    public static final int resIdO4 = 2132283932;
    public static final int resIdO5 = 2132284766;
    public static final int resIdP = 2132280040;
    public static final int resIdP0 = 2132281178;
    public static final int resIdP1 = 2132282014;
    public static final int resIdP2 = 2132282940;
    public static final int resIdP3 = 2132283352;
    public static final int resIdP4 = 2132283940;
    public static final int resIdP5 = 2132285099;
    public static final int resIdQ = 2132280041;
    public static final int resIdQ0 = 2132281195;
    public static final int resIdQ1 = 2132282036;
    public static final int resIdQ2 = 2132282959;
    public static final int resIdQ3 = 2132283363;
    public static final int resIdQ4 = 2132283942;
    public static final int resIdQ5 = 2132285106;
    public static final int resIdR = 2132280068;
    public static final int resIdR0 = 2132281220;
    public static final int resIdR1 = 2132282130;
    public static final int resIdR2 = 2132282980;
    public static final int resIdR3 = 2132283387;
    public static final int resIdR4 = 2132283944;
    public static final int resIdR5 = 2132285122;
    public static final int resIdS = 2132280101;
    public static final int resIdS0 = 2132281221;
    public static final int resIdS1 = 2132282133;
    public static final int resIdS2 = 2132282981;
    public static final int resIdS3 = 2132283388;
    public static final int resIdS4 = 2132283945;
    public static final int resIdS5 = 2132285123;
    public static final int resIdT = 2132280106;
    public static final int resIdT0 = 2132281224;
    public static final int resIdT1 = 2132282134;
    public static final int resIdT2 = 2132282999;
    public static final int resIdT3 = 2132283389;
    public static final int resIdT4 = 2132283948;
    public static final int resIdT5 = 2132285136;
    public static final int resIdU = 2132280109;
    public static final int resIdU0 = 2132281225;
    public static final int resIdU1 = 2132282221;
    public static final int resIdU2 = 2132283000;
    public static final int resIdU3 = 2132283390;
    public static final int resIdU4 = 2132283949;
    public static final int resIdU5 = 2132285138;
    public static final int resIdV = 2132280141;
    public static final int resIdV0 = 2132281229;
    public static final int resIdV1 = 2132282281;
    public static final int resIdV2 = 2132283032;
    public static final int resIdV3 = 2132283427;
    public static final int resIdV4 = 2132283950;
    public static final int resIdV5 = 2132285147;
    public static final int resIdW = 2132280142;
    public static final int resIdW0 = 2132281238;
    public static final int resIdW1 = 2132282385;
    public static final int resIdW2 = 2132283034;
    public static final int resIdW3 = 2132283463;
    public static final int resIdW4 = 2132283952;
    public static final int resIdW5 = 2132285149;
    public static final int resIdX = 2132280353;
    public static final int resIdX0 = 2132281254;
    public static final int resIdX1 = 2132282400;
    public static final int resIdX2 = 2132283037;
    public static final int resIdX3 = 2132283466;
    public static final int resIdX4 = 2132283956;
    public static final int resIdX5 = 2132285159;
    public static final int resIdY = 2132280356;
    public static final int resIdY0 = 2132281283;
    public static final int resIdY1 = 2132282497;
    public static final int resIdY2 = 2132283038;
    public static final int resIdY3 = 2132283495;
    public static final int resIdY4 = 2132283957;
    public static final int resIdY5 = 2132285160;
    /**
     * resIdZ is the largest value without a suffix. Every suffixed field is larger, starting with
     * resIda0.
     */
    public static final int resIdZ = 2132280436;
    public static final int resIdZ0 = 2132281291;
    public static final int resIdZ1 = 2132282501;
    public static final int resIdZ2 = 2132283039;
    public static final int resIdZ3 = 2132283496;
    public static final int resIdZ4 = 2132284025;
    /**
     * resIdZ5 (2132285188) ends the suffix 5 row. The next value up is resIda6 (2132285334), not
     * another suffix 5 field.
     */
    public static final int resIdZ5 = 2132285188;
    /**
     * resIda is the smallest value in the class (2132279321). The lowercase names without a suffix
     * hold the lowest block, even though they come after the uppercase ones in the source.
     */
    public static final int resIda = 2132279321;
    public static final int resIda0 = 2132280453;
    public static final int resIda1 = 2132281303;
    public static final int resIda2 = 2132282502;
    public static final int resIda3 = 2132283040;
    public static final int resIda4 = 2132283573;
    public static final int resIda5 = 2132284028;
    /**
     * Suffix 6 exists only for a through e. This run starts at resIda6 and ends at resIde6
     * (2132285498), the largest value in the class.
     */
    public static final int resIda6 = 2132285334;
    public static final int resIdb = 2132279358;
    public static final int resIdb0 = 2132280462;
    public static final int resIdb1 = 2132281392;
    public static final int resIdb2 = 2132282504;
    public static final int resIdb3 = 2132283053;
    public static final int resIdb4 = 2132283574;
    public static final int resIdb5 = 2132284029;
    public static final int resIdb6 = 2132285346;
    public static final int resIdc = 2132279359;
    public static final int resIdc0 = 2132280473;
    public static final int resIdc1 = 2132281404;
    public static final int resIdc2 = 2132282506;
    public static final int resIdc3 = 2132283054;
    public static final int resIdc4 = 2132283575;
    public static final int resIdc5 = 2132284044;
    public static final int resIdc6 = 2132285423;
    public static final int resIdd = 2132279360;
    public static final int resIdd0 = 2132280479;
    public static final int resIdd1 = 2132281414;
    public static final int resIdd2 = 2132282507;
    public static final int resIdd3 = 2132283055;
    public static final int resIdd4 = 2132283576;
    public static final int resIdd5 = 2132284045;
    public static final int resIdd6 = 2132285455;
    public static final int resIde = 2132279361;
    public static final int resIde0 = 2132280503;
    public static final int resIde1 = 2132281447;
    public static final int resIde2 = 2132282508;
    public static final int resIde3 = 2132283056;
    public static final int resIde4 = 2132283593;
    public static final int resIde5 = 2132284048;
    public static final int resIde6 = 2132285498;
    public static final int resIdf = 2132279362;
    public static final int resIdf0 = 2132280505;
    public static final int resIdf1 = 2132281449;
    public static final int resIdf2 = 2132282510;
    public static final int resIdf3 = 2132283057;
    public static final int resIdf4 = 2132283628;
    /**
     * resIdf5 is the last f field. There is no resIdf6, because the suffix 6 run stops at e.
     */
    public static final int resIdf5 = 2132284049;
    public static final int resIdg = 2132279370;
    public static final int resIdg0 = 2132280507;
    public static final int resIdg1 = 2132281481;
    public static final int resIdg2 = 2132282511;
    public static final int resIdg3 = 2132283058;
    public static final int resIdg4 = 2132283629;
    public static final int resIdg5 = 2132284096;
    public static final int resIdh = 2132279375;
    public static final int resIdh0 = 2132280540;
    public static final int resIdh1 = 2132281514;
    public static final int resIdh2 = 2132282512;
    public static final int resIdh3 = 2132283059;
    public static final int resIdh4 = 2132283638;
    public static final int resIdh5 = 2132284097;
    public static final int resIdi = 2132279376;
    public static final int resIdi0 = 2132280543;
    public static final int resIdi1 = 2132281519;
    public static final int resIdi2 = 2132282519;
    public static final int resIdi3 = 2132283060;
    public static final int resIdi4 = 2132283664;
    public static final int resIdi5 = 2132284099;
    public static final int resIdj = 2132279377;
    public static final int resIdj0 = 2132280589;
    public static final int resIdj1 = 2132281552;
    public static final int resIdj2 = 2132282530;
    public static final int resIdj3 = 2132283061;
    public static final int resIdj4 = 2132283665;
    public static final int resIdj5 = 2132284252;
    public static final int resIdk = 2132279379;
    public static final int resIdk0 = 2132280609;
    public static final int resIdk1 = 2132281556;
    public static final int resIdk2 = 2132282531;
    public static final int resIdk3 = 2132283062;
    public static final int resIdk4 = 2132283666;
    public static final int resIdk5 = 2132284349;
    public static final int resIdl = 2132279451;
    public static final int resIdl0 = 2132280622;
    public static final int resIdl1 = 2132281593;
    public static final int resIdl2 = 2132282532;
    public static final int resIdl3 = 2132283063;
    public static final int resIdl4 = 2132283667;
    public static final int resIdl5 = 2132284350;
    public static final int resIdm = 2132279457;
    public static final int resIdm0 = 2132280625;
    public static final int resIdm1 = 2132281602;
    public static final int resIdm2 = 2132282533;
    public static final int resIdm3 = 2132283064;
    public static final int resIdm4 = 2132283668;
    public static final int resIdm5 = 2132284352;
    public static final int resIdn = 2132279512;
    public static final int resIdn0 = 2132280626;
    public static final int resIdn1 = 2132281615;
    public static final int resIdn2 = 2132282534;
    public static final int resIdn3 = 2132283065;
    public static final int resIdn4 = 2132283669;
    public static final int resIdn5 = 2132284353;
    public static final int resIdo = 2132279514;
    public static final int resIdo0 = 2132280680;
    public static final int resIdo1 = 2132281618;
    public static final int resIdo2 = 2132282579;
    public static final int resIdo3 = 2132283068;
    public static final int resIdo4 = 2132283670;
    public static final int resIdo5 = 2132284355;
    public static final int resIdp = 2132279520;
    public static final int resIdp0 = 2132280730;
    public static final int resIdp1 = 2132281679;
    public static final int resIdp2 = 2132282598;
    public static final int resIdp3 = 2132283069;
    public static final int resIdp4 = 2132283671;
    public static final int resIdp5 = 2132284356;
    public static final int resIdq = 2132279567;
    public static final int resIdq0 = 2132280731;
    public static final int resIdq1 = 2132281689;
    public static final int resIdq2 = 2132282599;
    public static final int resIdq3 = 2132283076;
    public static final int resIdq4 = 2132283685;
    public static final int resIdq5 = 2132284359;
    public static final int resIdr = 2132279597;
    public static final int resIdr0 = 2132280760;
    public static final int resIdr1 = 2132281809;
    public static final int resIdr2 = 2132282600;
    public static final int resIdr3 = 2132283133;
    public static final int resIdr4 = 2132283686;
    public static final int resIdr5 = 2132284360;
    public static final int resIds = 2132279650;
    public static final int resIds0 = 2132280785;
    public static final int resIds1 = 2132281850;
    public static final int resIds2 = 2132282601;
    public static final int resIds3 = 2132283134;
    public static final int resIds4 = 2132283687;
    public static final int resIds5 = 2132284361;
    public static final int resIdt = 2132279651;
    public static final int resIdt0 = 2132280797;
    public static final int resIdt1 = 2132281852;
    public static final int resIdt2 = 2132282602;
    public static final int resIdt3 = 2132283203;
    public static final int resIdt4 = 2132283688;
    public static final int resIdt5 = 2132284362;
    public static final int resIdu = 2132279661;
    public static final int resIdu0 = 2132280821;
    public static final int resIdu1 = 2132281854;
    public static final int resIdu2 = 2132282603;
    public static final int resIdu3 = 2132283204;
    public static final int resIdu4 = 2132283690;
    public static final int resIdu5 = 2132284475;
    public static final int resIdv = 2132279666;
    public static final int resIdv0 = 2132280838;
    public static final int resIdv1 = 2132281861;
    public static final int resIdv2 = 2132282657;
    public static final int resIdv3 = 2132283211;
    public static final int resIdv4 = 2132283693;
    public static final int resIdv5 = 2132284476;
    public static final int resIdw = 2132279667;
    public static final int resIdw0 = 2132280839;
    public static final int resIdw1 = 2132281931;
    public static final int resIdw2 = 2132282668;
    public static final int resIdw3 = 2132283220;
    public static final int resIdw4 = 2132283694;
    public static final int resIdw5 = 2132284477;
    public static final int resIdx = 2132279678;
    public static final int resIdx0 = 2132280840;
    public static final int resIdx1 = 2132281932;
    public static final int resIdx2 = 2132282676;
    public static final int resIdx3 = 2132283229;
    public static final int resIdx4 = 2132283695;
    public static final int resIdx5 = 2132284478;
    public static final int resIdy = 2132279681;
    public static final int resIdy0 = 2132280841;
    public static final int resIdy1 = 2132281937;
    public static final int resIdy2 = 2132282691;
    public static final int resIdy3 = 2132283231;
    public static final int resIdy4 = 2132283696;
    public static final int resIdy5 = 2132284479;
    /**
     * resIdz and resIdA are one apart (2132279684 and 2132279685). The lowercase run without a
     * suffix ends exactly where the uppercase run begins.
     */
    public static final int resIdz = 2132279684;
    /**
     * Each suffix row has the same hand-off: resIdz0 is 2132280844 and resIdA0 is 2132280845.
     */
    public static final int resIdz0 = 2132280844;
    public static final int resIdz1 = 2132281938;
    public static final int resIdz2 = 2132282692;
    public static final int resIdz3 = 2132283271;
    public static final int resIdz4 = 2132283697;
    public static final int resIdz5 = 2132284480;
}
