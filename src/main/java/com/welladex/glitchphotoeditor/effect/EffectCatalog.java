/*
 * Declares the fixed set of glitch effects offered to the user, as six arrays of fifteen
 * GlitchEffect entries each. Each entry carries a numeric id, a group label, an asset path to its
 * preview icon, a display name and a type. Only the type decides how an entry renders, because
 * GlitchEffect.getFilter picks the fragment shader by that number. The arrays are built once, when
 * the class is first initialised. Their elements are single shared instances, so callers that need
 * independent state take GlitchEffect.copy or duplicate, which build their own filter on first
 * use.
 */
package com.welladex.glitchphotoeditor.effect;

import com.welladex.glitchphotoeditor.imageprocess.BaseFilterItem;

/**
 * Has no methods; every member is a static array filled when the class is initialised.
 */
public class EffectCatalog {
    /**
     * All groups follow one numbering scheme: for group n and position p counted from 1, the id is
     * n*10000+p, the icon is Pn_pp.jpg and the name is Gn_pp, so the first entry here has id
     * 10001, P1_01.jpg and G1_01. The type column does not follow position; for example, the first
     * entry here uses type 91 and the second uses type 1.
     */
    public static final BaseFilterItem[] GROUP_1 =
            new BaseFilterItem[]{
                    new GlitchEffect(10001, "G1", "///android_asset/icon/P1_01.jpg", "G1_01", 91),
                    new GlitchEffect(10002, "G1", "///android_asset/icon/P1_02.jpg", "G1_02", 1),
                    new GlitchEffect(10003, "G1", "///android_asset/icon/P1_03.jpg", "G1_03", 3),
                    new GlitchEffect(10004, "G1", "///android_asset/icon/P1_04.jpg", "G1_04", 4),
                    new GlitchEffect(10005, "G1", "///android_asset/icon/P1_05.jpg", "G1_05", 6),
                    new GlitchEffect(10006, "G1", "///android_asset/icon/P1_06.jpg", "G1_06", 7),
                    new GlitchEffect(10007, "G1", "///android_asset/icon/P1_07.jpg", "G1_07", 8),
                    new GlitchEffect(10008, "G1", "///android_asset/icon/P1_08.jpg", "G1_08", 14),
                    new GlitchEffect(10009, "G1", "///android_asset/icon/P1_09.jpg", "G1_09", 17),
                    new GlitchEffect(10010, "G1", "///android_asset/icon/P1_10.jpg", "G1_10", 18),
                    new GlitchEffect(10011, "G1", "///android_asset/icon/P1_11.jpg", "G1_11", 20),
                    new GlitchEffect(10012, "G1", "///android_asset/icon/P1_12.jpg", "G1_12", 23),
                    new GlitchEffect(10013, "G1", "///android_asset/icon/P1_13.jpg", "G1_13", 29),
                    new GlitchEffect(10014, "G1", "///android_asset/icon/P1_14.jpg", "G1_14", 31),
                    new GlitchEffect(10015, "G1", "///android_asset/icon/P1_15.jpg", "G1_15", 34),
            };

    /**
     * Type values are distinct across all six groups and each lies between 1 and 91, so every
     * entry reaches its own case in GlitchEffect.getFilter. TouchUniformProgram saves the touch
     * point under a key built from the type, such as touchX_28 for the first entry here, so no two
     * entries share a saved touch point.
     */
    public static final BaseFilterItem[] GROUP_2 =
            new BaseFilterItem[]{
                    new GlitchEffect(20001, "G2", "///android_asset/icon/P2_01.jpg", "G2_01", 28),
                    new GlitchEffect(20002, "G2", "///android_asset/icon/P2_02.jpg", "G2_02", 56),
                    new GlitchEffect(20003, "G2", "///android_asset/icon/P2_03.jpg", "G2_03", 2),
                    new GlitchEffect(20004, "G2", "///android_asset/icon/P2_04.jpg", "G2_04", 5),
                    new GlitchEffect(20005, "G2", "///android_asset/icon/P2_05.jpg", "G2_05", 9),
                    new GlitchEffect(20006, "G2", "///android_asset/icon/P2_06.jpg", "G2_06", 12),
                    new GlitchEffect(20007, "G2", "///android_asset/icon/P2_07.jpg", "G2_07", 13),
                    new GlitchEffect(20008, "G2", "///android_asset/icon/P2_08.jpg", "G2_08", 15),
                    new GlitchEffect(20009, "G2", "///android_asset/icon/P2_09.jpg", "G2_09", 16),
                    new GlitchEffect(20010, "G2", "///android_asset/icon/P2_10.jpg", "G2_10", 65),
                    new GlitchEffect(20011, "G2", "///android_asset/icon/P2_11.jpg", "G2_11", 66),
                    new GlitchEffect(20012, "G2", "///android_asset/icon/P2_12.jpg", "G2_12", 77),
                    new GlitchEffect(20013, "G2", "///android_asset/icon/P2_13.jpg", "G2_13", 78),
                    new GlitchEffect(20014, "G2", "///android_asset/icon/P2_14.jpg", "G2_14", 81),
                    new GlitchEffect(20015, "G2", "///android_asset/icon/P2_15.jpg", "G2_15", 74),
            };

    /**
     * Changing a type here changes both the shader an entry renders with and the preference keys
     * its touch point is saved under. The entry then starts from the default, centred point,
     * because nothing is yet saved under the new keys.
     */
    public static final BaseFilterItem[] GROUP_3 =
            new BaseFilterItem[]{
                    new GlitchEffect(30001, "G3", "///android_asset/icon/P3_01.jpg", "G3_01", 21),
                    new GlitchEffect(30002, "G3", "///android_asset/icon/P3_02.jpg", "G3_02", 19),
                    new GlitchEffect(30003, "G3", "///android_asset/icon/P3_03.jpg", "G3_03", 22),
                    new GlitchEffect(30004, "G3", "///android_asset/icon/P3_04.jpg", "G3_04", 24),
                    new GlitchEffect(30005, "G3", "///android_asset/icon/P3_05.jpg", "G3_05", 10),
                    new GlitchEffect(30006, "G3", "///android_asset/icon/P3_06.jpg", "G3_06", 11),
                    new GlitchEffect(30007, "G3", "///android_asset/icon/P3_07.jpg", "G3_07", 26),
                    new GlitchEffect(30008, "G3", "///android_asset/icon/P3_08.jpg", "G3_08", 70),
                    new GlitchEffect(30009, "G3", "///android_asset/icon/P3_09.jpg", "G3_09", 73),
                    new GlitchEffect(30010, "G3", "///android_asset/icon/P3_10.jpg", "G3_10", 30),
                    new GlitchEffect(30011, "G3", "///android_asset/icon/P3_11.jpg", "G3_11", 76),
                    new GlitchEffect(30012, "G3", "///android_asset/icon/P3_12.jpg", "G3_12", 87),
                    new GlitchEffect(30013, "G3", "///android_asset/icon/P3_13.jpg", "G3_13", 50),
                    new GlitchEffect(30014, "G3", "///android_asset/icon/P3_14.jpg", "G3_14", 55),
                    new GlitchEffect(30015, "G3", "///android_asset/icon/P3_15.jpg", "G3_15", 39),
            };

    /**
     * The group string and id are written into every entry rather than derived from the array, so
     * an entry moved to another array keeps its old label and id until both are edited.
     */
    public static final BaseFilterItem[] GROUP_4 =
            new BaseFilterItem[]{
                    new GlitchEffect(40001, "G4", "///android_asset/icon/P4_01.jpg", "G4_01", 60),
                    new GlitchEffect(40002, "G4", "///android_asset/icon/P4_02.jpg", "G4_02", 25),
                    new GlitchEffect(40003, "G4", "///android_asset/icon/P4_03.jpg", "G4_03", 27),
                    new GlitchEffect(40004, "G4", "///android_asset/icon/P4_04.jpg", "G4_04", 32),
                    new GlitchEffect(40005, "G4", "///android_asset/icon/P4_05.jpg", "G4_05", 33),
                    new GlitchEffect(40006, "G4", "///android_asset/icon/P4_06.jpg", "G4_06", 35),
                    new GlitchEffect(40007, "G4", "///android_asset/icon/P4_07.jpg", "G4_07", 36),
                    new GlitchEffect(40008, "G4", "///android_asset/icon/P4_08.jpg", "G4_08", 43),
                    new GlitchEffect(40009, "G4", "///android_asset/icon/P4_09.jpg", "G4_09", 71),
                    new GlitchEffect(40010, "G4", "///android_asset/icon/P4_10.jpg", "G4_10", 79),
                    new GlitchEffect(40011, "G4", "///android_asset/icon/P4_11.jpg", "G4_11", 82),
                    new GlitchEffect(40012, "G4", "///android_asset/icon/P4_12.jpg", "G4_12", 88),
                    new GlitchEffect(40013, "G4", "///android_asset/icon/P4_13.jpg", "G4_13", 53),
                    new GlitchEffect(40014, "G4", "///android_asset/icon/P4_14.jpg", "G4_14", 41),
                    new GlitchEffect(40015, "G4", "///android_asset/icon/P4_15.jpg", "G4_15", 86),
            };

    /**
     * The array references are final, but the elements are mutable GlitchEffect objects whose
     * level and cached filter change as they are used. Any two readers of the same entry therefore
     * see the same state.
     */
    public static final BaseFilterItem[] GROUP_5 =
            new BaseFilterItem[]{
                    new GlitchEffect(50001, "G5", "///android_asset/icon/P5_01.jpg", "G5_01", 47),
                    new GlitchEffect(50002, "G5", "///android_asset/icon/P5_02.jpg", "G5_02", 61),
                    new GlitchEffect(50003, "G5", "///android_asset/icon/P5_03.jpg", "G5_03", 37),
                    new GlitchEffect(50004, "G5", "///android_asset/icon/P5_04.jpg", "G5_04", 38),
                    new GlitchEffect(50005, "G5", "///android_asset/icon/P5_05.jpg", "G5_05", 40),
                    new GlitchEffect(50006, "G5", "///android_asset/icon/P5_06.jpg", "G5_06", 62),
                    new GlitchEffect(50007, "G5", "///android_asset/icon/P5_07.jpg", "G5_07", 63),
                    new GlitchEffect(50008, "G5", "///android_asset/icon/P5_08.jpg", "G5_08", 68),
                    new GlitchEffect(50009, "G5", "///android_asset/icon/P5_09.jpg", "G5_09", 72),
                    new GlitchEffect(50010, "G5", "///android_asset/icon/P5_10.jpg", "G5_10", 44),
                    new GlitchEffect(50011, "G5", "///android_asset/icon/P5_11.jpg", "G5_11", 45),
                    new GlitchEffect(50012, "G5", "///android_asset/icon/P5_12.jpg", "G5_12", 84),
                    new GlitchEffect(50013, "G5", "///android_asset/icon/P5_13.jpg", "G5_13", 89),
                    new GlitchEffect(50014, "G5", "///android_asset/icon/P5_14.jpg", "G5_14", 46),
                    new GlitchEffect(50015, "G5", "///android_asset/icon/P5_15.jpg", "G5_15", 48),
            };

    /**
     * Like every other group, these entries are plain constructor calls, so none of them has a
     * filter until getFilter is first called on it.
     */
    public static final BaseFilterItem[] GROUP_6 =
            new BaseFilterItem[]{
                    new GlitchEffect(60001, "G6", "///android_asset/icon/P6_01.jpg", "G6_01", 57),
                    new GlitchEffect(60002, "G6", "///android_asset/icon/P6_02.jpg", "G6_02", 59),
                    new GlitchEffect(60003, "G6", "///android_asset/icon/P6_03.jpg", "G6_03", 64),
                    new GlitchEffect(60004, "G6", "///android_asset/icon/P6_04.jpg", "G6_04", 69),
                    new GlitchEffect(60005, "G6", "///android_asset/icon/P6_05.jpg", "G6_05", 75),
                    new GlitchEffect(60006, "G6", "///android_asset/icon/P6_06.jpg", "G6_06", 80),
                    new GlitchEffect(60007, "G6", "///android_asset/icon/P6_07.jpg", "G6_07", 83),
                    new GlitchEffect(60008, "G6", "///android_asset/icon/P6_08.jpg", "G6_08", 85),
                    new GlitchEffect(60009, "G6", "///android_asset/icon/P6_09.jpg", "G6_09", 42),
                    new GlitchEffect(60010, "G6", "///android_asset/icon/P6_10.jpg", "G6_10", 90),
                    new GlitchEffect(60011, "G6", "///android_asset/icon/P6_11.jpg", "G6_11", 49),
                    new GlitchEffect(60012, "G6", "///android_asset/icon/P6_12.jpg", "G6_12", 51),
                    new GlitchEffect(60013, "G6", "///android_asset/icon/P6_13.jpg", "G6_13", 52),
                    new GlitchEffect(60014, "G6", "///android_asset/icon/P6_14.jpg", "G6_14", 54),
                    new GlitchEffect(60015, "G6", "///android_asset/icon/P6_15.jpg", "G6_15", 58),
            };
}
