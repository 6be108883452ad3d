package com.cytavel.platform.butcherknife;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
    }

    public static final class attr {
        private attr() {}
    }

    public static final class bool {
        private bool() {}
    }

    public static final class color {
        private color() {}
    }

    public static final class dimen {
        private dimen() {}
    }

    public static final class drawable {
        private drawable() {}
    }

    public static final class id {
        private id() {}
    }

    public static final class integer {
        private integer() {}
    }

    public static final class layout {
        private layout() {}
    }

    public static final class string {
        private string() {}
    }

    public static final class style {
        private style() {}
    }

    public static final class styleable {
        public static final int[] ActionBar = {
            2130968694, 2130968702, 2130968703, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968977, 2130968997, 2130968998, 2130969031, 2130969190, 2130969196, 2130969452, 2130969453, 2130969473, 2130969502, 2130969552, 2130969830, 2130969929, 2130970005, 2130970014, 2130970015, 2130970488, 2130970491, 2130970632, 2130970643
        };
        public static final int[] ActionBarLayout = {
            16842931
        };
        public static final int[] ActionMenuItemView = {
            16843071
        };
        public static final int[] ActionMenuView = {

        };
        public static final int[] ActionMode = {
            2130968694, 2130968702, 2130968873, 2130969190, 2130970491, 2130970643
        };
        public static final int[] ActivityChooserView = {
            2130969065, 2130969504
        };
        public static final int[] AlertDialog = {
            16842994, 2130968792, 2130968793, 2130969795, 2130969797, 2130969923, 2130970303, 2130970318
        };
        public static final int[] AnimatedStateListDrawableCompat = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        public static final int[] AnimatedStateListDrawableItem = {
            16842960, 16843161
        };
        public static final int[] AnimatedStateListDrawableTransition = {
            16843161, 16843849, 16843850, 16843851
        };
        public static final int[] AppCompatImageView = {
            16843033, 2130970391, 2130970625, 2130970626
        };
        public static final int[] AppCompatSeekBar = {
            16843074, 2130970620, 2130970621, 2130970622
        };
        public static final int[] AppCompatTextHelper = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
        };
        public static final int[] AppCompatTextView = {
            16842804, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130969008, 2130969009, 2130969010, 2130969011, 2130969013, 2130969014, 2130969015, 2130969016, 2130969102, 2130969108, 2130969117, 2130969662, 2130969785, 2130970565, 2130970595
        };
        public static final int[] AppCompatTheme = {
            16842839, 16842926, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968623, 2130968624, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629, 2130968630, 2130968631, 2130968632, 2130968633, 2130968634, 2130968638, 2130968642, 2130968643, 2130968644, 2130968645, 2130968683, 2130968746, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968794, 2130968795, 2130968827, 2130968835, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968898, 2130968899, 2130968905, 2130968934, 2130968994, 2130968995, 2130968996, 2130969002, 2130969004, 2130969019, 2130969020, 2130969027, 2130969028, 2130969029, 2130969452, 2130969499, 2130969791, 2130969792, 2130969793, 2130969794, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969961, 2130969962, 2130969963, 2130970004, 2130970006, 2130970076, 2130970082, 2130970083, 2130970084, 2130970218, 2130970236, 2130970250, 2130970251, 2130970387, 2130970388, 2130970518, 2130970576, 2130970578, 2130970579, 2130970580, 2130970582, 2130970583, 2130970584, 2130970585, 2130970589, 2130970590, 2130970646, 2130970647, 2130970648, 2130970649, 2130970720, 2130970793, 2130970794, 2130970795, 2130970796, 2130970797, 2130970798, 2130970799, 2130970800, 2130970801, 2130970802
        };
        public static final int[] ButtonBarLayout = {
            2130968649
        };
        public static final int[] ColorStateListItem = {
            16843173, 16843551, 2130968650
        };
        public static final int[] CompoundButton = {
            16843015, 2130968790, 2130968796, 2130968797
        };
        public static final int[] CoordinatorLayout = {
            2130969590, 2130970475
        };
        public static final int[] CoordinatorLayout_Layout = {
            16842931, 2130969667, 2130969668, 2130969670, 2130969717, 2130969730, 2130969731
        };
        public static final int[] DrawerArrowToggle = {
            2130968670, 2130968674, 2130968715, 2130968884, 2130969012, 2130969138, 2130970386, 2130970607
        };
        public static final int[] FontFamily = {
            2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115
        };
        public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969107, 2130969116, 2130969117, 2130969118, 2130970678
        };
        public static final int[] GradientColor = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
        };
        public static final int[] GradientColorItem = {
            16843173, 16844052
        };
        public static final int[] LinearLayoutCompat = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968998, 2130969003, 2130969909, 2130970297
        };
        public static final int[] LinearLayoutCompat_Layout = {
            16842931, 16842996, 16842997, 16843137
        };
        public static final int[] ListPopupWindow = {
            16843436, 16843437
        };
        public static final int[] MenuGroup = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
        };
        public static final int[] MenuItem = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968615, 2130968635, 2130968637, 2130968651, 2130968917, 2130969488, 2130969489, 2130969943, 2130970292, 2130970651
        };
        public static final int[] MenuView = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970010, 2130970484
        };
        public static final int[] PopupWindow = {
            16843126, 16843465, 2130969951
        };
        public static final int[] PopupWindowBackgroundState = {
            2130970469
        };
        public static final int[] RecycleListView = {
            2130969952, 2130969958
        };
        public static final int[] SearchView = {
            16842970, 16843039, 16843296, 16843364, 2130968866, 2130968908, 2130968986, 2130969142, 2130969498, 2130969664, 2130970073, 2130970074, 2130970216, 2130970217, 2130970486, 2130970495, 2130970721
        };
        public static final int[] Spinner = {
            16842930, 16843126, 16843131, 16843362, 2130970005
        };
        public static final int[] StateListDrawable = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        public static final int[] StateListDrawableItem = {
            16843161
        };
        public static final int[] SwitchCompat = {
            16843044, 16843045, 16843074, 2130970301, 2130970389, 2130970515, 2130970517, 2130970519, 2130970613, 2130970614, 2130970615, 2130970670, 2130970675, 2130970676
        };
        public static final int[] TextAppearance = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969108, 2130969117, 2130970565, 2130970595
        };
        public static final int[] Toolbar = {
            16842927, 16843072, 2130968791, 2130968876, 2130968877, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130969830, 2130969831, 2130969895, 2130969910, 2130969927, 2130969928, 2130970005, 2130970488, 2130970489, 2130970490, 2130970632, 2130970635, 2130970636, 2130970637, 2130970638, 2130970639, 2130970640, 2130970641, 2130970642
        };
        public static final int[] View = {
            16842752, 16842970, 2130969954, 2130969957, 2130970605
        };
        public static final int[] ViewBackgroundHelper = {
            16842964, 2130968704, 2130968705
        };
        public static final int[] ViewStubCompat = {
            16842960, 16842994, 16842995
        };

        private styleable() {}
    }
}
