/*
 * Maps each puzzle kind to its data file name, game activity class, help image and help text
 * resources, icon, name string, slug, level count and offered board sizes. Each lookup is a static
 * switch or if-chain over the PuzzleType enum and returns a fallback value for a constant without
 * a case. getTypeByIndex turns a list position into a type using its own order table, which
 * differs from the enum's declaration order. Passing a null type to any switch-based method throws
 * NullPointerException, since Java switches on an enum dereference it.
 */
package com.dravador.puzzle_revolution;

import java.util.Vector;

public class PuzzleTypes {
    /**
     * Equals both the number of PuzzleType constants and the length of the order array in
     * getTypeByIndex (18 each). It is that method's only upper bound. A larger value would let
     * indexes past the array through, and a smaller one would make the last types unreachable.
     */
    public static int puzzleCount = 18;

    /**
     * The declaration order is not the order getTypeByIndex uses, so ordinal() cannot stand in for
     * a list index. For example, kFourWinds has ordinal 0 but list index 3.
     */
    public enum PuzzleType {
        kFourWinds,
        kTents,
        kHashi,
        kTrinudo,
        kRippleEffect,
        kHeyawake,
        kNoCrossFour,
        kArrows,
        kNurikabe,
        kCreek,
        kLightup,
        kPatchwork,
        kEasyAbc,
        kShakaShaka,
        kLinesweeper,
        kMathrax,
        kNumberFlow,
        kNumberFlowPlus
    }

    /**
     * kFourWinds has no case of its own and keeps the initial value, so that value is both its
     * real file name and the fallback for any constant without a case.
     */
    public static String getFileName(PuzzleType type) {
        String filename = "four_winds_full.txt";

        switch (type) {
            case kTents:
                filename = "tents_full.txt";
                break;
            case kHashi:
                filename = "hashi_full.txt";
                break;
            case kTrinudo:
                filename = "trinudo_full.txt";
                break;
            case kRippleEffect:
                filename = "ripple_effect_full.txt";
                break;
            case kHeyawake:
                filename = "heyawake_full.txt";
                break;
            case kNoCrossFour:
                filename = "no_cross_four_full.txt";
                break;
            case kArrows:
                filename = "arrows_full.txt";
                break;
            case kNurikabe:
                filename = "nurikabe_full.txt";
                break;
            case kCreek:
                filename = "creek_full.txt";
                break;
            case kLightup:
                filename = "lightup_full.txt";
                break;
            case kPatchwork:
                filename = "patchwork_full.txt";
                break;
            case kEasyAbc:
                filename = "abc_full.txt";
                break;
            case kShakaShaka:
                filename = "shakashaka_full.txt";
                break;
            case kLinesweeper:
                filename = "linesweeper_full.txt";
                break;
            case kMathrax:
                filename = "mathrax_full.txt";
                break;
            case kNumberFlow:
                filename = "number_flow_full.txt";
                break;
            case kNumberFlowPlus:
                filename = "number_flow_plus_full.txt";
                break;
            default:
                break;
        }

        return filename;
    }

    /**
     * Every current constant has its own case, so GameBaseActivity is returned only for a constant
     * that has no case here.
     */
    public static Class<?> getActivityClass(PuzzleType type) {
        Class<?> cls = GameBaseActivity.class;

        switch (type) {
            case kFourWinds:
                cls = GameFourWindsActivity.class;
                break;
            case kTents:
                cls = GameTentsActivity.class;
                break;
            case kHashi:
                cls = GameHashiActivity.class;
                break;
            case kTrinudo:
                cls = GameTrinudoActivity.class;
                break;
            case kRippleEffect:
                cls = GameRippleEffectActivity.class;
                break;
            case kHeyawake:
                cls = GameHeyawakeActivity.class;
                break;
            case kNoCrossFour:
                cls = GameNoCrossFourActivity.class;
                break;
            case kArrows:
                cls = GameArrowsActivity.class;
                break;
            case kNurikabe:
                cls = GameNurikabeActivity.class;
                break;
            case kCreek:
                cls = GameCreekActivity.class;
                break;
            case kLightup:
                cls = GameLightupActivity.class;
                break;
            case kPatchwork:
                cls = GamePatchworkActivity.class;
                break;
            case kEasyAbc:
                cls = GameEasyAbcActivity.class;
                break;
            case kShakaShaka:
                cls = GameShakaShakaActivity.class;
                break;
            case kLinesweeper:
                cls = GameLinesweeperActivity.class;
                break;
            case kMathrax:
                cls = GameMathraxActivity.class;
                break;
            case kNumberFlow:
                cls = GameNumberFlowActivity.class;
                break;
            case kNumberFlowPlus:
                cls = GameNumberFlowPlusActivity.class;
                break;
            default:
                break;
        }

        return cls;
    }

    /**
     * The order table is rebuilt on each call and fixes the list order independently of the enum.
     * getTypeByIndex(0) gives kNurikabe, getTypeByIndex(3) gives kFourWinds, and
     * getTypeByIndex(17) gives kNumberFlowPlus.
     */
    public static PuzzleType getTypeByIndex(int index) {
        PuzzleType[] types = new PuzzleType[] {
            PuzzleType.kNurikabe, PuzzleType.kRippleEffect, PuzzleType.kHashi, PuzzleType.kFourWinds,
            PuzzleType.kShakaShaka, PuzzleType.kTents, PuzzleType.kCreek, PuzzleType.kHeyawake,
            PuzzleType.kMathrax, PuzzleType.kTrinudo, PuzzleType.kEasyAbc, PuzzleType.kPatchwork,
            PuzzleType.kLinesweeper, PuzzleType.kLightup, PuzzleType.kNoCrossFour, PuzzleType.kArrows,
            PuzzleType.kNumberFlow, PuzzleType.kNumberFlowPlus
        };

        // Indexes of 18 or more return null, but a negative index is not checked and throws
        // ArrayIndexOutOfBoundsException.
        if (index >= puzzleCount) {
            // Past the end the result is null rather than an exception, so a caller that walks
            // indexes upward must check for null before using the type.
            return null;
        }
        else {
            return types[index];
        }
    }

    /**
     * Only kRippleEffect, kHeyawake, kNurikabe, kShakaShaka and kLinesweeper have a help image.
     * The other 13 types return -1, which is not a drawable ID, so a caller must test for it
     * before loading an image.
     */
    public static int getHelpImageRes(PuzzleType type) {
        int resid = -1;

        switch (type) {
            case kRippleEffect:
                resid = R.drawable.re_board_03;
                break;
            case kHeyawake:
                resid = R.drawable.heyawake_help_04;
                break;
            case kNurikabe:
                resid = R.drawable.iits_help_06;
                break;
            case kShakaShaka:
                resid = R.drawable.shaka_help_01;
                break;
            case kLinesweeper:
                resid = R.drawable.linesweeper_finish;
                break;
            default :
                break;
        }

        return resid;
    }

    /**
     * Each of the 18 constants has a help string, so -1 comes back only for a constant without a
     * case. That value cannot be passed to a resource lookup.
     */
    public static int getHelpStringRes(PuzzleType type) {
        int resid = -1;

        switch (type) {
            case kFourWinds:
                resid = R.string.help_four_winds;
                break;
            case kTents:
                resid = R.string.help_tents;
                break;
            case kHashi:
                resid = R.string.help_hashi;
                break;
            case kTrinudo:
                resid = R.string.help_trinudo;
                break;
            case kRippleEffect:
                resid = R.string.help_ripple_effect;
                break;
            case kHeyawake:
                resid = R.string.help_heyawake;
                break;
            case kNoCrossFour:
                resid = R.string.help_no_cross_four;
                break;
            case kArrows:
                resid = R.string.help_arrows;
                break;
            case kNurikabe:
                resid = R.string.help_nurikabe;
                break;
            case kCreek:
                resid = R.string.help_creek;
                break;
            case kLightup:
                resid = R.string.help_lightup;
                break;
            case kPatchwork:
                resid = R.string.help_patchwork;
                break;
            case kEasyAbc:
                resid = R.string.help_easy_abc;
                break;
            case kShakaShaka:
                resid = R.string.help_shaka_shaka;
                break;
            case kLinesweeper:
                resid = R.string.help_linesweeper;
                break;
            case kMathrax:
                resid = R.string.help_mathrax;
                break;
            case kNumberFlow:
                resid = R.string.help_number_flow;
                break;
            case kNumberFlowPlus:
                resid = R.string.help_number_flow_plus;
                break;
            default :
                break;
        }

        return resid;
    }

    /**
     * Every current constant has its own icon, so the btn_clear drawable set below is only a
     * fallback for a constant without a case.
     */
    public static int getIconRes(PuzzleType type) {
        int resid = R.drawable.btn_clear;

        switch (type) {
            case kFourWinds:
                resid = R.drawable.icon_four_winds;
                break;
            case kTents:
                resid = R.drawable.icon_tents;
                break;
            case kHashi:
                resid = R.drawable.icon_hashi;
                break;
            case kTrinudo:
                resid = R.drawable.icon_trinudo;
                break;
            case kRippleEffect:
                resid = R.drawable.icon_ripple_effect;
                break;
            case kHeyawake:
                resid = R.drawable.icon_heyawake;
                break;
            case kNoCrossFour:
                resid = R.drawable.icon_no_cross_four;
                break;
            case kArrows:
                resid = R.drawable.icon_arrows;
                break;
            case kNurikabe:
                resid = R.drawable.icon_nurikabe;
                break;
            case kCreek:
                resid = R.drawable.icon_creek;
                break;
            case kLightup:
                resid = R.drawable.icon_lightup;
                break;
            case kPatchwork:
                resid = R.drawable.icon_patchwork;
                break;
            case kEasyAbc:
                resid = R.drawable.icon_abc;
                break;
            case kShakaShaka:
                resid = R.drawable.icon_shaka_shaka;
                break;
            case kLinesweeper:
                resid = R.drawable.icon_linesweeper;
                break;
            case kMathrax:
                resid = R.drawable.icon_mathrax;
                break;
            case kNumberFlow:
                resid = R.drawable.icon_nf;
                break;
            case kNumberFlowPlus:
                resid = R.drawable.icon_nfp;
                break;
            default :
                break;
        }

        return resid;
    }

    /**
     * Arrows has 20 levels, Nurikabe 200, and every other type 100. The checks use == instead of a
     * switch, so a null argument also returns 100 rather than throwing.
     */
    public static int getLevelCount(PuzzleType type) {
        if (type == PuzzleType.kArrows) {
            return 20;
        }
        else if (type == PuzzleType.kNurikabe) {
            return 200;
        }
        else {
            return 100;
        }
    }

    /**
     * Builds a new Vector on each call, so the caller owns the result and may change it without
     * affecting later calls. Options are strings of the form "5x5", listed from smallest to
     * largest board.
     */
    public static Vector<String> getSizeOptions(PuzzleType type) {
        Vector<String> sizes = new Vector<>();

        // Most types get five options. kNurikabe gets three (5x5, 7x7, 10x10), kPatchwork four
        // with 7x7 left out, and kMathrax six, because its 4x4 is followed by the five standard
        // sizes.
        switch (type) {
            case kFourWinds:
            case kNoCrossFour:
                // kFourWinds and kNoCrossFour share this list through stacked case labels;
                // changing it changes both.
                sizes.add("5x5");
                sizes.add("6x6");
                sizes.add("7x7");
                sizes.add("8x8");
                sizes.add("9x9");
                break;
            case kTents:
            case kHashi:
            case kTrinudo:
            case kHeyawake:
            case kCreek:
            case kLightup:
            case kShakaShaka:
            case kLinesweeper:
            case kNumberFlow:
            case kNumberFlowPlus:
                // Ten types share this 6x6 to 10x10 list, so an edit here affects all of them at
                // once.
                sizes.add("6x6");
                sizes.add("7x7");
                sizes.add("8x8");
                sizes.add("9x9");
                sizes.add("10x10");
                break;
            case kRippleEffect:
                sizes.add("5x5");
                sizes.add("6x6");
                // kRippleEffect is the only type that offers non-square boards, 7x6 and 8x7. In
                // cell count its options run 25, 36, 42, 49, 56.
                sizes.add("7x6");
                sizes.add("7x7");
                sizes.add("8x7");
                break;
            case kArrows:
                sizes.add("3x3");
                sizes.add("4x4");
                sizes.add("5x5");
                sizes.add("6x6");
                sizes.add("7x7");
                break;
            case kNurikabe:
                sizes.add("5x5");
                sizes.add("7x7");
                sizes.add("10x10");
                break;
            case kPatchwork:
                sizes.add("6x6");
                sizes.add("8x8");
                sizes.add("9x9");
                sizes.add("10x10");
                break;
            case kEasyAbc:
                sizes.add("4x4");
                sizes.add("5x5");
                sizes.add("6x6");
                sizes.add("7x7");
                sizes.add("8x8");
                break;
            case kMathrax:
                // Mathrax adds 4x4, then falls through to the standard sizes
                sizes.add("4x4");
            // Every constant has an explicit case, so this branch is reached only through
            // kMathrax's fall-through. A constant without a case would also get 5x5 to 9x9.
            default :
                sizes.add("5x5");
                sizes.add("6x6");
                sizes.add("7x7");
                sizes.add("8x8");
                sizes.add("9x9");
                break;
        }

        return sizes;
    }

    /**
     * Slugs have their own spelling, separate from the file names. kFourWinds gives "four_wind"
     * here but "four_winds_full.txt" in getFileName, and kLightup gives "light_up" but
     * "lightup_full.txt". Neither can be derived from the other, and a rename must be made in each
     * method.
     */
    public static String getSlug(PuzzleType type) {
        String slug = "";

        switch (type) {
            case kFourWinds:
                slug = "four_wind";
                break;
            case kTents:
                slug = "tents";
                break;
            case kHashi:
                slug = "hashi";
                break;
            case kTrinudo:
                slug = "trinudo";
                break;
            case kRippleEffect:
                slug = "ripple_effect";
                break;
            case kHeyawake:
                slug = "heyawake";
                break;
            case kNoCrossFour:
                slug = "no_cross_four";
                break;
            case kArrows:
                slug = "arrows";
                break;
            case kNurikabe:
                slug = "nurikabe";
                break;
            case kCreek:
                slug = "creek";
                break;
            case kLightup:
                slug = "light_up";
                break;
            case kPatchwork:
                slug = "patchwork";
                break;
            case kEasyAbc:
                slug = "easy_abc";
                break;
            case kShakaShaka:
                slug = "shaka_shaka";
                break;
            case kLinesweeper:
                slug = "linesweeper";
                break;
            case kMathrax:
                slug = "mathrax";
                break;
            case kNumberFlow:
                slug = "number_flow";
                break;
            case kNumberFlowPlus:
                slug = "number_flow_plus";
                break;
            default :
                break;
        }

        return slug;
    }

    /**
     * Each of the 18 constants has a name string, so -1 is returned only for a constant without a
     * case. A caller resolving the result as a string resource would then get no valid ID.
     */
    public static int getTypeNameRes(PuzzleType type) {
        int resid = -1;

        switch (type) {
            case kFourWinds:
                resid = R.string.type_four_winds;
                break;
            case kTents:
                resid = R.string.type_tents;
                break;
            case kHashi:
                resid = R.string.type_hashi;
                break;
            case kTrinudo:
                resid = R.string.type_trinudo;
                break;
            case kRippleEffect:
                resid = R.string.type_ripple_effect;
                break;
            case kHeyawake:
                resid = R.string.type_heyawake;
                break;
            case kNoCrossFour:
                resid = R.string.type_no_cross_four;
                break;
            case kArrows:
                resid = R.string.type_arrows;
                break;
            case kNurikabe:
                resid = R.string.type_nurikabe;
                break;
            case kCreek:
                resid = R.string.type_creek;
                break;
            case kLightup:
                resid = R.string.type_lightup;
                break;
            case kPatchwork:
                resid = R.string.type_patchwork;
                break;
            case kEasyAbc:
                resid = R.string.type_easy_abc;
                break;
            case kShakaShaka:
                resid = R.string.type_shaka_shaka;
                break;
            case kLinesweeper:
                resid = R.string.type_linesweeper;
                break;
            case kMathrax:
                resid = R.string.type_mathrax;
                break;
            case kNumberFlow:
                resid = R.string.type_number_flow;
                break;
            case kNumberFlowPlus:
                resid = R.string.type_number_flow_plus;
                break;
            default :
                break;
        }

        return resid;
    }
}
