/*
 * Holds two kinds of static data that are read together: int arrays, each listing the values of
 * one numbered set, and int constants that name positions inside those arrays. A caller indexes an
 * array with a constant that carries the same set number. For example,
 * styleable_set_13[styleable_set_13_index_1] yields 2130969147. There are no methods, and the only
 * shared state is the array contents. The link between a set and its constants rests only on the
 * shared number and the order in which the values are listed, so adding, removing or reordering a
 * value means adjusting the matching constants in the same edit.
 */
package app.resources2;

/**
 * Styleable attribute sets and the positions of single attributes within them.
 * A {@code styleable_set_N_index_M} constant is position M within {@code styleable_set_N}.
 */
public abstract class ResourceIds {
	/**
	 * Each index constant is a compile-time constant, so javac copies its literal into every class
	 * that reads it. After a value changes, those classes keep the old number until they are
	 * recompiled. Set 11 lists eight values and these constants cover positions 0 to 7 with no
	 * gap. For example, styleable_set_11_index_3 selects 2130968907, the fourth listed entry.
	 */
	public static final int styleable_set_11_index_0 = 0x0;
	public static final int styleable_set_11_index_1 = 0x1;
	public static final int styleable_set_11_index_2 = 0x2;
	public static final int styleable_set_11_index_3 = 0x3;
	public static final int styleable_set_11_index_4 = 0x4;
	public static final int styleable_set_11_index_5 = 0x5;
	public static final int styleable_set_11_index_6 = 0x6;
	/**
	 * Position 7 is the last slot of styleable_set_11 and holds 2130969422. A constant of 8 or
	 * more would make the array read throw ArrayIndexOutOfBoundsException.
	 */
	public static final int styleable_set_11_index_7 = 0x7;
	/**
	 * styleable_set_13 has exactly two entries, so these two constants select 2130969146 and
	 * 2130969147. No other position exists in that set.
	 */
	public static final int styleable_set_13_index_0 = 0x0;
	public static final int styleable_set_13_index_1 = 0x1;
	/**
	 * These seven constants match the seven entries of styleable_set_19 one to one. For example,
	 * index_4 is 4 and selects 2130969206, while index_0 selects 2130968647.
	 */
	public static final int styleable_set_19_index_0 = 0x0;
	public static final int styleable_set_19_index_1 = 0x1;
	public static final int styleable_set_19_index_2 = 0x2;
	public static final int styleable_set_19_index_3 = 0x3;
	public static final int styleable_set_19_index_4 = 0x4;
	public static final int styleable_set_19_index_5 = 0x5;
	public static final int styleable_set_19_index_6 = 0x6;
	/**
	 * styleable_set_23 holds eighteen values, but its constants stop at 16. Its final entry,
	 * 2130969374 at position 17, therefore has no named position here.
	 */
	public static final int styleable_set_23_index_0 = 0x0;
	public static final int styleable_set_23_index_1 = 0x1;
	public static final int styleable_set_23_index_2 = 0x2;
	public static final int styleable_set_23_index_3 = 0x3;
	public static final int styleable_set_23_index_4 = 0x4;
	public static final int styleable_set_23_index_5 = 0x5;
	public static final int styleable_set_23_index_6 = 0x6;
	public static final int styleable_set_23_index_7 = 0x7;
	public static final int styleable_set_23_index_8 = 0x8;
	public static final int styleable_set_23_index_9 = 0x9;
	/**
	 * From position 10 on, the constants are written in hex. Here 0xa is 10 and selects 2130968674
	 * in styleable_set_23.
	 */
	public static final int styleable_set_23_index_10 = 0xa;
	public static final int styleable_set_23_index_11 = 0xb;
	public static final int styleable_set_23_index_12 = 0xc;
	public static final int styleable_set_23_index_13 = 0xd;
	public static final int styleable_set_23_index_14 = 0xe;
	public static final int styleable_set_23_index_15 = 0xf;
	/**
	 * 0x10 is 16 and selects 2130969371, the second-to-last value of styleable_set_23.
	 */
	public static final int styleable_set_23_index_16 = 0x10;
	/**
	 * This is the only constant for styleable_set_25, which lists thirteen values. Position 3
	 * there holds 2130968715. The other twelve positions have no name.
	 */
	public static final int styleable_set_25_index_3 = 0x3;
	/**
	 * styleable_set_26 lists forty-two values. Its constants skip positions 2 and 38, so 16842904
	 * (position 2) and 2130969374 (position 38) have no named position.
	 */
	public static final int styleable_set_26_index_0 = 0x0;
	public static final int styleable_set_26_index_1 = 0x1;
	/**
	 * After the gap at 2, names and values still agree: index_3 is 3 and selects 16842923. The gap
	 * does not shift later positions, because a position comes only from the listing order of the
	 * array.
	 */
	public static final int styleable_set_26_index_3 = 0x3;
	public static final int styleable_set_26_index_4 = 0x4;
	public static final int styleable_set_26_index_5 = 0x5;
	public static final int styleable_set_26_index_6 = 0x6;
	public static final int styleable_set_26_index_7 = 0x7;
	public static final int styleable_set_26_index_8 = 0x8;
	public static final int styleable_set_26_index_9 = 0x9;
	public static final int styleable_set_26_index_10 = 0xa;
	public static final int styleable_set_26_index_11 = 0xb;
	public static final int styleable_set_26_index_12 = 0xc;
	public static final int styleable_set_26_index_13 = 0xd;
	public static final int styleable_set_26_index_14 = 0xe;
	public static final int styleable_set_26_index_15 = 0xf;
	public static final int styleable_set_26_index_16 = 0x10;
	public static final int styleable_set_26_index_17 = 0x11;
	public static final int styleable_set_26_index_18 = 0x12;
	public static final int styleable_set_26_index_19 = 0x13;
	public static final int styleable_set_26_index_20 = 0x14;
	public static final int styleable_set_26_index_21 = 0x15;
	public static final int styleable_set_26_index_22 = 0x16;
	public static final int styleable_set_26_index_23 = 0x17;
	public static final int styleable_set_26_index_24 = 0x18;
	public static final int styleable_set_26_index_25 = 0x19;
	public static final int styleable_set_26_index_26 = 0x1a;
	public static final int styleable_set_26_index_27 = 0x1b;
	public static final int styleable_set_26_index_28 = 0x1c;
	public static final int styleable_set_26_index_29 = 0x1d;
	public static final int styleable_set_26_index_30 = 0x1e;
	public static final int styleable_set_26_index_31 = 0x1f;
	/**
	 * 0x20 is 32. In styleable_set_26 that position holds 2130968921, the last value of the fifth
	 * listed row.
	 */
	public static final int styleable_set_26_index_32 = 0x20;
	public static final int styleable_set_26_index_33 = 0x21;
	public static final int styleable_set_26_index_34 = 0x22;
	public static final int styleable_set_26_index_35 = 0x23;
	public static final int styleable_set_26_index_36 = 0x24;
	public static final int styleable_set_26_index_37 = 0x25;
	/**
	 * index_39 comes straight after index_37, with 38 left out. 0x27 is 39 and selects 2130969382.
	 */
	public static final int styleable_set_26_index_39 = 0x27;
	public static final int styleable_set_26_index_40 = 0x28;
	/**
	 * 0x29 is 41, the final position of the forty-two-entry styleable_set_26. It selects
	 * 2130969509.
	 */
	public static final int styleable_set_26_index_41 = 0x29;
	/**
	 * styleable_set_27 has seven values and seven constants. Position 0 is 2130968726 and position
	 * 6 is 2130969391.
	 */
	public static final int styleable_set_27_index_0 = 0x0;
	public static final int styleable_set_27_index_1 = 0x1;
	public static final int styleable_set_27_index_2 = 0x2;
	public static final int styleable_set_27_index_3 = 0x3;
	public static final int styleable_set_27_index_4 = 0x4;
	public static final int styleable_set_27_index_5 = 0x5;
	public static final int styleable_set_27_index_6 = 0x6;
	/**
	 * styleable_set_29 has two entries, 2130968759 and 2130968762, one per constant.
	 */
	public static final int styleable_set_29_index_0 = 0x0;
	public static final int styleable_set_29_index_1 = 0x1;
	/**
	 * styleable_set_30 has three entries. index_1 selects 2130969198, the same value that is the
	 * only entry of styleable_set_97, where it sits at position 0. A value's position depends on
	 * the set it is read from.
	 */
	public static final int styleable_set_30_index_0 = 0x0;
	public static final int styleable_set_30_index_1 = 0x1;
	public static final int styleable_set_30_index_2 = 0x2;
	/**
	 * styleable_set_44 holds 2130968664 and 2130968665. styleable_set_46 holds only 2130968664,
	 * also at position 0.
	 */
	public static final int styleable_set_44_index_0 = 0x0;
	public static final int styleable_set_44_index_1 = 0x1;
	/**
	 * styleable_set_45 lists seventeen values. Its constants skip positions 13 and 14, which hold
	 * 2130969371 and 2130969374.
	 */
	public static final int styleable_set_45_index_0 = 0x0;
	public static final int styleable_set_45_index_1 = 0x1;
	public static final int styleable_set_45_index_2 = 0x2;
	public static final int styleable_set_45_index_3 = 0x3;
	public static final int styleable_set_45_index_4 = 0x4;
	public static final int styleable_set_45_index_5 = 0x5;
	public static final int styleable_set_45_index_6 = 0x6;
	public static final int styleable_set_45_index_7 = 0x7;
	public static final int styleable_set_45_index_8 = 0x8;
	public static final int styleable_set_45_index_9 = 0x9;
	public static final int styleable_set_45_index_10 = 0xa;
	public static final int styleable_set_45_index_11 = 0xb;
	public static final int styleable_set_45_index_12 = 0xc;
	/**
	 * 0xf is 15 and selects 2130969382. The next constant, 0x10, is the last position and selects
	 * 2130969581.
	 */
	public static final int styleable_set_45_index_15 = 0xf;
	public static final int styleable_set_45_index_16 = 0x10;
	/**
	 * styleable_set_46 has a single entry, so 0 is its only valid position.
	 */
	public static final int styleable_set_46_index_0 = 0x0;
	/**
	 * Positions 0 and 1 of styleable_set_47 are 2130969062 and 2130969152.
	 */
	public static final int styleable_set_47_index_0 = 0x0;
	public static final int styleable_set_47_index_1 = 0x1;
	/**
	 * styleable_set_50 has three entries: 16843017, 16843264 and 2130968992.
	 */
	public static final int styleable_set_50_index_0 = 0x0;
	public static final int styleable_set_50_index_1 = 0x1;
	public static final int styleable_set_50_index_2 = 0x2;
	/**
	 * styleable_set_67 holds only 16843296. The same value is at position 2 of styleable_set_103,
	 * which has no constants.
	 */
	public static final int styleable_set_67_index_0 = 0x0;
	/**
	 * styleable_set_68 lists twenty-one values. Its constants skip positions 17 and 18, which hold
	 * 2130969371 and 2130969374.
	 */
	public static final int styleable_set_68_index_0 = 0x0;
	public static final int styleable_set_68_index_1 = 0x1;
	public static final int styleable_set_68_index_2 = 0x2;
	public static final int styleable_set_68_index_3 = 0x3;
	public static final int styleable_set_68_index_4 = 0x4;
	public static final int styleable_set_68_index_5 = 0x5;
	public static final int styleable_set_68_index_6 = 0x6;
	public static final int styleable_set_68_index_7 = 0x7;
	public static final int styleable_set_68_index_8 = 0x8;
	public static final int styleable_set_68_index_9 = 0x9;
	public static final int styleable_set_68_index_10 = 0xa;
	public static final int styleable_set_68_index_11 = 0xb;
	public static final int styleable_set_68_index_12 = 0xc;
	public static final int styleable_set_68_index_13 = 0xd;
	public static final int styleable_set_68_index_14 = 0xe;
	public static final int styleable_set_68_index_15 = 0xf;
	public static final int styleable_set_68_index_16 = 0x10;
	/**
	 * index_19 selects 2130969424. index_20 selects 2130969425, the last entry of the set.
	 */
	public static final int styleable_set_68_index_19 = 0x13;
	public static final int styleable_set_68_index_20 = 0x14;
	/**
	 * styleable_set_69 holds 2130968725, 2130969369 and 2130969391. The last two are also in
	 * styleable_set_27, at positions 4 and 6 there but 1 and 2 here. Using a set 27 constant on
	 * set 69 would read the wrong entry or fail.
	 */
	public static final int styleable_set_69_index_0 = 0x0;
	public static final int styleable_set_69_index_1 = 0x1;
	public static final int styleable_set_69_index_2 = 0x2;
	/**
	 * styleable_set_70 lists ten values. No constant names position 0 (16843277) or position 5
	 * (2130969262).
	 */
	public static final int styleable_set_70_index_1 = 0x1;
	public static final int styleable_set_70_index_2 = 0x2;
	public static final int styleable_set_70_index_3 = 0x3;
	public static final int styleable_set_70_index_4 = 0x4;
	/**
	 * index_6 is 6 and selects 2130969338, the entry right after the unnamed position 5.
	 */
	public static final int styleable_set_70_index_6 = 0x6;
	public static final int styleable_set_70_index_7 = 0x7;
	public static final int styleable_set_70_index_8 = 0x8;
	public static final int styleable_set_70_index_9 = 0x9;
	/**
	 * All ten positions of styleable_set_71 are named. Its first four values, 16843191 to
	 * 16843194, sit one slot later in styleable_set_68. So index_0 here reads the same value as
	 * styleable_set_68_index_1 there.
	 */
	public static final int styleable_set_71_index_0 = 0x0;
	public static final int styleable_set_71_index_1 = 0x1;
	public static final int styleable_set_71_index_2 = 0x2;
	public static final int styleable_set_71_index_3 = 0x3;
	public static final int styleable_set_71_index_4 = 0x4;
	public static final int styleable_set_71_index_5 = 0x5;
	public static final int styleable_set_71_index_6 = 0x6;
	public static final int styleable_set_71_index_7 = 0x7;
	public static final int styleable_set_71_index_8 = 0x8;
	public static final int styleable_set_71_index_9 = 0x9;
	/**
	 * styleable_set_72 lists twelve values. Positions 7, 8 and 9 (2130969371, 2130969374 and
	 * 2130969418) have no constants.
	 */
	public static final int styleable_set_72_index_0 = 0x0;
	public static final int styleable_set_72_index_1 = 0x1;
	public static final int styleable_set_72_index_2 = 0x2;
	public static final int styleable_set_72_index_3 = 0x3;
	public static final int styleable_set_72_index_4 = 0x4;
	public static final int styleable_set_72_index_5 = 0x5;
	public static final int styleable_set_72_index_6 = 0x6;
	/**
	 * index_10 resumes after the gap and selects 2130969424. index_11 selects 2130969425.
	 */
	public static final int styleable_set_72_index_10 = 0xa;
	public static final int styleable_set_72_index_11 = 0xb;
	/**
	 * styleable_set_73 and styleable_set_74 list the same two values. The constants for both
	 * therefore carry equal numbers, but each name belongs to its own array.
	 */
	public static final int styleable_set_73_index_0 = 0x0;
	public static final int styleable_set_73_index_1 = 0x1;
	public static final int styleable_set_74_index_0 = 0x0;
	public static final int styleable_set_74_index_1 = 0x1;
	/**
	 * styleable_set_75 holds just 2130969371 and 2130969374, named here at positions 0 and 1. Both
	 * values are unnamed in sets 45, 68 and 72.
	 */
	public static final int styleable_set_75_index_0 = 0x0;
	public static final int styleable_set_75_index_1 = 0x1;
	/**
	 * styleable_set_76 and styleable_set_77 differ only at position 0. Positions 1 and 2 hold
	 * 16844159 and 2130969151 in both.
	 */
	public static final int styleable_set_76_index_0 = 0x0;
	public static final int styleable_set_76_index_1 = 0x1;
	public static final int styleable_set_76_index_2 = 0x2;
	public static final int styleable_set_77_index_0 = 0x0;
	public static final int styleable_set_77_index_1 = 0x1;
	public static final int styleable_set_77_index_2 = 0x2;
	/**
	 * styleable_set_79 lists 2130969255, 2130969429 and 2130969531, one per constant.
	 */
	public static final int styleable_set_79_index_0 = 0x0;
	public static final int styleable_set_79_index_1 = 0x1;
	public static final int styleable_set_79_index_2 = 0x2;
	/**
	 * styleable_set_91 lists twenty-three values, but constants stop at 20. Positions 21 and 22
	 * (2130969371 and 2130969374) have no name.
	 */
	public static final int styleable_set_91_index_0 = 0x0;
	public static final int styleable_set_91_index_1 = 0x1;
	public static final int styleable_set_91_index_2 = 0x2;
	public static final int styleable_set_91_index_3 = 0x3;
	public static final int styleable_set_91_index_4 = 0x4;
	public static final int styleable_set_91_index_5 = 0x5;
	public static final int styleable_set_91_index_6 = 0x6;
	public static final int styleable_set_91_index_7 = 0x7;
	public static final int styleable_set_91_index_8 = 0x8;
	public static final int styleable_set_91_index_9 = 0x9;
	/**
	 * 0xa is 10. In styleable_set_91 that position holds 2130969052.
	 */
	public static final int styleable_set_91_index_10 = 0xa;
	public static final int styleable_set_91_index_11 = 0xb;
	public static final int styleable_set_91_index_12 = 0xc;
	public static final int styleable_set_91_index_13 = 0xd;
	public static final int styleable_set_91_index_14 = 0xe;
	public static final int styleable_set_91_index_15 = 0xf;
	public static final int styleable_set_91_index_16 = 0x10;
	public static final int styleable_set_91_index_17 = 0x11;
	public static final int styleable_set_91_index_18 = 0x12;
	public static final int styleable_set_91_index_19 = 0x13;
	/**
	 * 0x14 is 20 and selects 2130969213, the last named entry of the set.
	 */
	public static final int styleable_set_91_index_20 = 0x14;
	/**
	 * styleable_set_97 has one entry, 2130969198.
	 */
	public static final int styleable_set_97_index_0 = 0x0;
	/**
	 * Sets 101 and 102 each hold a single value, 2130969041 and 2130968671, so position 0 is all
	 * they offer.
	 */
	public static final int styleable_set_101_index_0 = 0x0;
	public static final int styleable_set_102_index_0 = 0x0;
	/**
	 * All ten positions of styleable_set_104 are named. For example, index_5 selects 2130968831
	 * and index_9 selects 2130968835.
	 */
	public static final int styleable_set_104_index_0 = 0x0;
	public static final int styleable_set_104_index_1 = 0x1;
	public static final int styleable_set_104_index_2 = 0x2;
	public static final int styleable_set_104_index_3 = 0x3;
	public static final int styleable_set_104_index_4 = 0x4;
	public static final int styleable_set_104_index_5 = 0x5;
	public static final int styleable_set_104_index_6 = 0x6;
	public static final int styleable_set_104_index_7 = 0x7;
	public static final int styleable_set_104_index_8 = 0x8;
	public static final int styleable_set_104_index_9 = 0x9;
	/**
	 * styleable_set_105 lists eleven values. Positions 7 and 8 (2130969371 and 2130969374) have no
	 * constants.
	 */
	public static final int styleable_set_105_index_0 = 0x0;
	public static final int styleable_set_105_index_1 = 0x1;
	public static final int styleable_set_105_index_2 = 0x2;
	public static final int styleable_set_105_index_3 = 0x3;
	public static final int styleable_set_105_index_4 = 0x4;
	public static final int styleable_set_105_index_5 = 0x5;
	public static final int styleable_set_105_index_6 = 0x6;
	/**
	 * index_9 selects 2130969424. index_10 selects 2130969425, the last entry.
	 */
	public static final int styleable_set_105_index_9 = 0x9;
	public static final int styleable_set_105_index_10 = 0xa;
	/**
	 * Each of the eight positions of styleable_set_108 is named. index_0 selects 16843039 and
	 * index_7 selects 2130969204.
	 */
	public static final int styleable_set_108_index_0 = 0x0;
	public static final int styleable_set_108_index_1 = 0x1;
	public static final int styleable_set_108_index_2 = 0x2;
	public static final int styleable_set_108_index_3 = 0x3;
	public static final int styleable_set_108_index_4 = 0x4;
	public static final int styleable_set_108_index_5 = 0x5;
	public static final int styleable_set_108_index_6 = 0x6;
	public static final int styleable_set_108_index_7 = 0x7;
	/**
	 * styleable_set_115 holds only 2130969582. The same value is at position 1 of sets 73 and 74.
	 */
	public static final int styleable_set_115_index_0 = 0x0;
	/**
	 * styleable_set_117 lists twenty-six values, and these constants name each of them from 0 to
	 * 25. The last, 0x19, selects 2130969474.
	 */
	public static final int styleable_set_117_index_0 = 0x0;
	public static final int styleable_set_117_index_1 = 0x1;
	public static final int styleable_set_117_index_2 = 0x2;
	public static final int styleable_set_117_index_3 = 0x3;
	public static final int styleable_set_117_index_4 = 0x4;
	public static final int styleable_set_117_index_5 = 0x5;
	public static final int styleable_set_117_index_6 = 0x6;
	public static final int styleable_set_117_index_7 = 0x7;
	public static final int styleable_set_117_index_8 = 0x8;
	public static final int styleable_set_117_index_9 = 0x9;
	public static final int styleable_set_117_index_10 = 0xa;
	public static final int styleable_set_117_index_11 = 0xb;
	public static final int styleable_set_117_index_12 = 0xc;
	public static final int styleable_set_117_index_13 = 0xd;
	public static final int styleable_set_117_index_14 = 0xe;
	public static final int styleable_set_117_index_15 = 0xf;
	public static final int styleable_set_117_index_16 = 0x10;
	public static final int styleable_set_117_index_17 = 0x11;
	public static final int styleable_set_117_index_18 = 0x12;
	public static final int styleable_set_117_index_19 = 0x13;
	public static final int styleable_set_117_index_20 = 0x14;
	public static final int styleable_set_117_index_21 = 0x15;
	public static final int styleable_set_117_index_22 = 0x16;
	public static final int styleable_set_117_index_23 = 0x17;
	public static final int styleable_set_117_index_24 = 0x18;
	public static final int styleable_set_117_index_25 = 0x19;
	/**
	 * styleable_set_118 lists sixteen values. Its constants name 0 to 10, then 12 and 14.
	 * Positions 11, 13 and 15 (16844165, 2130968990 and 2130969508) are unnamed.
	 */
	public static final int styleable_set_118_index_0 = 0x0;
	public static final int styleable_set_118_index_1 = 0x1;
	public static final int styleable_set_118_index_2 = 0x2;
	public static final int styleable_set_118_index_3 = 0x3;
	public static final int styleable_set_118_index_4 = 0x4;
	public static final int styleable_set_118_index_5 = 0x5;
	public static final int styleable_set_118_index_6 = 0x6;
	public static final int styleable_set_118_index_7 = 0x7;
	public static final int styleable_set_118_index_8 = 0x8;
	public static final int styleable_set_118_index_9 = 0x9;
	public static final int styleable_set_118_index_10 = 0xa;
	/**
	 * 0xc is 12 and selects 2130968981. The unnamed position 11 just before it holds 16844165.
	 */
	public static final int styleable_set_118_index_12 = 0xc;
	/**
	 * 0xe is 14 and selects 2130969480.
	 */
	public static final int styleable_set_118_index_14 = 0xe;
	/**
	 * styleable_set_119 holds one value, 2130969506.
	 */
	public static final int styleable_set_119_index_0 = 0x0;
	/**
	 * styleable_set_120 lists sixty-five values, the largest set with constants here. Positions 55
	 * and 56 are unnamed and hold 2130969371 and 2130969374.
	 */
	public static final int styleable_set_120_index_0 = 0x0;
	public static final int styleable_set_120_index_1 = 0x1;
	public static final int styleable_set_120_index_2 = 0x2;
	public static final int styleable_set_120_index_3 = 0x3;
	public static final int styleable_set_120_index_4 = 0x4;
	public static final int styleable_set_120_index_5 = 0x5;
	public static final int styleable_set_120_index_6 = 0x6;
	public static final int styleable_set_120_index_7 = 0x7;
	public static final int styleable_set_120_index_8 = 0x8;
	public static final int styleable_set_120_index_9 = 0x9;
	public static final int styleable_set_120_index_10 = 0xa;
	public static final int styleable_set_120_index_11 = 0xb;
	public static final int styleable_set_120_index_12 = 0xc;
	public static final int styleable_set_120_index_13 = 0xd;
	public static final int styleable_set_120_index_14 = 0xe;
	public static final int styleable_set_120_index_15 = 0xf;
	public static final int styleable_set_120_index_16 = 0x10;
	public static final int styleable_set_120_index_17 = 0x11;
	public static final int styleable_set_120_index_18 = 0x12;
	public static final int styleable_set_120_index_19 = 0x13;
	public static final int styleable_set_120_index_20 = 0x14;
	public static final int styleable_set_120_index_21 = 0x15;
	public static final int styleable_set_120_index_22 = 0x16;
	public static final int styleable_set_120_index_23 = 0x17;
	public static final int styleable_set_120_index_24 = 0x18;
	public static final int styleable_set_120_index_25 = 0x19;
	public static final int styleable_set_120_index_26 = 0x1a;
	public static final int styleable_set_120_index_27 = 0x1b;
	public static final int styleable_set_120_index_28 = 0x1c;
	public static final int styleable_set_120_index_29 = 0x1d;
	public static final int styleable_set_120_index_30 = 0x1e;
	public static final int styleable_set_120_index_31 = 0x1f;
	public static final int styleable_set_120_index_32 = 0x20;
	public static final int styleable_set_120_index_33 = 0x21;
	public static final int styleable_set_120_index_34 = 0x22;
	public static final int styleable_set_120_index_35 = 0x23;
	public static final int styleable_set_120_index_36 = 0x24;
	public static final int styleable_set_120_index_37 = 0x25;
	public static final int styleable_set_120_index_38 = 0x26;
	public static final int styleable_set_120_index_39 = 0x27;
	public static final int styleable_set_120_index_40 = 0x28;
	public static final int styleable_set_120_index_41 = 0x29;
	public static final int styleable_set_120_index_42 = 0x2a;
	public static final int styleable_set_120_index_43 = 0x2b;
	public static final int styleable_set_120_index_44 = 0x2c;
	public static final int styleable_set_120_index_45 = 0x2d;
	public static final int styleable_set_120_index_46 = 0x2e;
	public static final int styleable_set_120_index_47 = 0x2f;
	public static final int styleable_set_120_index_48 = 0x30;
	public static final int styleable_set_120_index_49 = 0x31;
	public static final int styleable_set_120_index_50 = 0x32;
	public static final int styleable_set_120_index_51 = 0x33;
	public static final int styleable_set_120_index_52 = 0x34;
	public static final int styleable_set_120_index_53 = 0x35;
	public static final int styleable_set_120_index_54 = 0x36;
	/**
	 * 0x39 is 57 and selects 2130969410. The jump from 54 to 57 matches the two unnamed positions.
	 */
	public static final int styleable_set_120_index_57 = 0x39;
	public static final int styleable_set_120_index_58 = 0x3a;
	public static final int styleable_set_120_index_59 = 0x3b;
	public static final int styleable_set_120_index_60 = 0x3c;
	public static final int styleable_set_120_index_61 = 0x3d;
	public static final int styleable_set_120_index_62 = 0x3e;
	public static final int styleable_set_120_index_63 = 0x3f;
	/**
	 * 0x40 is 64, the final position of styleable_set_120. It selects 2130969435.
	 */
	public static final int styleable_set_120_index_64 = 0x40;
	/**
	 * styleable_set_121 lists 16842804, 2130968919 and 2130968920, one for each of these
	 * constants.
	 */
	public static final int styleable_set_121_index_0 = 0x0;
	public static final int styleable_set_121_index_1 = 0x1;
	public static final int styleable_set_121_index_2 = 0x2;
    /**
     * Each array is static final, which fixes the reference but not the elements. Any code can
     * overwrite an entry, and every reader then sees the change. styleable_set_1 lists twenty-nine
     * values in ascending order and has no index constants.
     */
    public static final int[] styleable_set_1 = {
		2130968646, 2130968653, 2130968654, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812,
		2130968813, 2130968851, 2130968879, 2130968880, 2130968907, 2130969002, 2130969009, 2130969015,
		2130969016, 2130969019, 2130969033, 2130969053, 2130969170, 2130969256, 2130969313, 2130969332,
		2130969333, 2130969428, 2130969432, 2130969530, 2130969542
	};
    /**
     * styleable_set_2 holds only 16842931. That value also opens styleable_set_40 and
     * styleable_set_62.
     */
    public static final int[] styleable_set_2 = {
		16842931
	};
    /**
     * styleable_set_3 holds only 16843071, which is also position 0 of styleable_set_25.
     */
    public static final int[] styleable_set_3 = {
		16843071
	};
    /**
     * styleable_set_4 has length 0. A loop over it runs zero times, and reading any index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleable_set_4 = {};
    /**
     * styleable_set_5 starts with 2130968646 and 2130968653, the same two values that begin
     * styleable_set_1.
     */
    public static final int[] styleable_set_5 = {
		2130968646, 2130968653, 2130968770, 2130969002, 2130969432, 2130969542
	};
    public static final int[] styleable_set_6 = {
		2130968933, 2130969039
	};
    /**
     * styleable_set_7 puts its one smaller value, 16842994, ahead of seven larger ones. The list
     * stays in ascending order.
     */
    public static final int[] styleable_set_7 = {
		16842994, 2130968700, 2130968701, 2130969158, 2130969159, 2130969251, 2130969386, 2130969388
	};
    /**
     * styleable_set_8 lists the same six values in the same order as styleable_set_111. They are
     * separate array objects, so writing to one does not change the other.
     */
    public static final int[] styleable_set_8 = {
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533
	};
    /**
     * styleable_set_9 and styleable_set_10 both contain 16843161, which is also the only entry of
     * styleable_set_112.
     */
    public static final int[] styleable_set_9 = {
		16842960, 16843161
	};
    public static final int[] styleable_set_10 = {
		16843161, 16843849, 16843850, 16843851
	};
    /**
     * The constants at the top of the class name each of the eight positions of this set.
     */
    public static final int[] styleable_set_11 = {
		16842964, 16843919, 16844096, 2130968907, 2130968934, 2130969148, 2130969149, 2130969422
	};
    public static final int[] styleable_set_12 = {
		2130969416, 2130969417, 2130969419, 2130969420
	};
    public static final int[] styleable_set_13 = {
		2130969146, 2130969147
	};
    public static final int[] styleable_set_14 = {
		16843033, 2130969406, 2130969528, 2130969529
	};
    public static final int[] styleable_set_15 = {
		16843074, 2130969524, 2130969525, 2130969526
	};
    public static final int[] styleable_set_16 = {
		16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
	};
    /**
     * styleable_set_17 ends with 2130968981, 2130968990, 2130969480 and 2130969508, the same four
     * values found near the end of styleable_set_118.
     */
    public static final int[] styleable_set_17 = {
		16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968888, 2130968889,
		2130968890, 2130968891, 2130968893, 2130968894, 2130968895, 2130968896, 2130968959, 2130968981,
		2130968990, 2130969077, 2130969151, 2130969480, 2130969508
	};
    public static final int[] styleable_set_18 = {
		16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
		2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591,
		2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
		2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
		2130968608, 2130968609, 2130968614, 2130968617, 2130968618, 2130968619, 2130968620, 2130968639,
		2130968676, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968703, 2130968704,
		2130968724, 2130968733, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783,
		2130968784, 2130968791, 2130968792, 2130968799, 2130968823, 2130968870, 2130968875, 2130968876,
		2130968881, 2130968883, 2130968899, 2130968900, 2130968903, 2130968904, 2130968906, 2130969015,
		2130969031, 2130969154, 2130969155, 2130969156, 2130969157, 2130969160, 2130969161, 2130969162,
		2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969284, 2130969285,
		2130969286, 2130969312, 2130969314, 2130969337, 2130969339, 2130969340, 2130969341, 2130969360,
		2130969365, 2130969367, 2130969368, 2130969399, 2130969400, 2130969444, 2130969491, 2130969493,
		2130969494, 2130969495, 2130969497, 2130969498, 2130969499, 2130969500, 2130969503, 2130969504,
		2130969544, 2130969545, 2130969546, 2130969547, 2130969587, 2130969597, 2130969598, 2130969599,
		2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606
	};
    public static final int[] styleable_set_19 = {
		2130968647, 2130968657, 2130968659, 2130969017, 2130969206, 2130969264, 2130969586
	};
    public static final int[] styleable_set_20 = {
		16843065, 2130969007, 2130969034, 2130969220, 2130969378, 2130969380, 2130969554, 2130969557,
		2130969559
	};
    public static final int[] styleable_set_21 = {
		2130968655, 2130968907, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130969010,
		2130969277, 2130969279, 2130969280
	};
    public static final int[] styleable_set_22 = {
		2130969048
	};
    /**
     * Eighteen values. The set 23 constants name positions 0 to 16 of this list.
     */
    public static final int[] styleable_set_23 = {
		16843039, 16843840, 2130968655, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670,
		2130968672, 2130968673, 2130968674, 2130968996, 2130969277, 2130969279, 2130969280, 2130969283,
		2130969371, 2130969374
	};
    public static final int[] styleable_set_24 = {
		2130968624
	};
    /**
     * Thirteen values, of which only position 3 has a constant.
     */
    public static final int[] styleable_set_25 = {
		16843071, 16843072, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719, 2130968720,
		2130968814, 2130968815, 2130968817, 2130968818, 2130968820
	};
    /**
     * Forty-two values, named by the set 26 constants except at positions 2 and 38.
     */
    public static final int[] styleable_set_26 = {
		16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968727, 2130968728,
		2130968731, 2130968732, 2130968734, 2130968735, 2130968736, 2130968738, 2130968739, 2130968740,
		2130968741, 2130968742, 2130968743, 2130968744, 2130968749, 2130968750, 2130968751, 2130968753,
		2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968921,
		2130969008, 2130969020, 2130969025, 2130969349, 2130969371, 2130969374, 2130969382, 2130969505,
		2130969509
	};
    public static final int[] styleable_set_27 = {
		2130968726, 2130968745, 2130968746, 2130968747, 2130969369, 2130969389, 2130969391
	};
    public static final int[] styleable_set_28 = {
		2130969035, 2130969037, 2130969038
	};
    public static final int[] styleable_set_29 = {
		2130968759, 2130968762
	};
    public static final int[] styleable_set_30 = {
		2130968760, 2130969198, 2130969370
	};
    public static final int[] styleable_set_31 = {
		2130968774, 2130968775, 2130968821, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940,
		2130968941, 2130968942, 2130969209, 2130969355, 2130969357, 2130969423, 2130969530, 2130969532,
		2130969533, 2130969543
	};
    public static final int[] styleable_set_32 = {
		2130969090, 2130969091
	};
    public static final int[] styleable_set_33 = {
		16843173, 16843551, 16844359, 2130968625, 2130969073
	};
    public static final int[] styleable_set_34 = {
		16843015, 2130968698, 2130968705, 2130968706
	};
    /**
     * Sets 35, 36 and 38 share long runs of values, but inserted entries shift positions. For
     * example, 16843551 is at position 13 here and at 15 in styleable_set_38, where 16843189 and
     * 16843190 come before it.
     */
    public static final int[] styleable_set_35 = {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
		16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
		16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968630, 2130968661,
		2130968662, 2130968663, 2130968722, 2130968804, 2130968887, 2130968961, 2130968962, 2130968963,
		2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971,
		2130968972, 2130968973, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130969092,
		2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100,
		2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108,
		2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116,
		2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124,
		2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132,
		2130969133, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
		2130969142, 2130969245, 2130969246, 2130969292, 2130969300, 2130969563, 2130969565, 2130969588
	};
    public static final int[] styleable_set_36 = {
		16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
		16843071, 16843072, 16843699, 16843700, 16843840, 2130968661, 2130968662, 2130968663, 2130968722,
		2130968801, 2130968804, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966,
		2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968975,
		2130968976, 2130968977, 2130968978, 2130968979, 2130969084, 2130969092, 2130969093, 2130969094,
		2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102,
		2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
		2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
		2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126,
		2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969135,
		2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969145
	};
    public static final int[] styleable_set_37 = {
		2130968806, 2130969305
	};
    /**
     * Compared with styleable_set_35, this set adds 16843189, 16843190 and 2130968868 and drops
     * the final 2130969588. Positions from the first insertion on therefore differ between the
     * two.
     */
    public static final int[] styleable_set_38 = {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
		16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
		16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
		2130968630, 2130968661, 2130968662, 2130968663, 2130968722, 2130968804, 2130968868, 2130968887,
		2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968,
		2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968975, 2130968976, 2130968977,
		2130968978, 2130968979, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
		2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105,
		2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113,
		2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121,
		2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129,
		2130969130, 2130969131, 2130969132, 2130969133, 2130969135, 2130969136, 2130969137, 2130969138,
		2130969139, 2130969140, 2130969141, 2130969142, 2130969245, 2130969246, 2130969292, 2130969300,
		2130969563, 2130969565
	};
    public static final int[] styleable_set_39 = {
		2130969072, 2130969421
	};
    public static final int[] styleable_set_40 = {
		16842931, 2130969087, 2130969088, 2130969089, 2130969134, 2130969143, 2130969144
	};
    public static final int[] styleable_set_41 = {
		2130968638, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968852,
		2130968853
	};
    public static final int[] styleable_set_42 = {
		2130968636, 2130968637, 2130968660, 2130968777, 2130968892, 2130968995, 2130969398, 2130969512
	};
    public static final int[] styleable_set_43 = {
		2130968773, 2130968907, 2130968943, 2130969008, 2130969382, 2130969387
	};
    public static final int[] styleable_set_44 = {
		2130968664, 2130968665
	};
    public static final int[] styleable_set_45 = {
		16842766, 2130968655, 2130968656, 2130968675, 2130968907, 2130968921, 2130968950, 2130968951,
		2130969008, 2130969018, 2130969208, 2130969330, 2130969349, 2130969371, 2130969374, 2130969382,
		2130969581
	};
    public static final int[] styleable_set_46 = {
		2130968664
	};
    public static final int[] styleable_set_47 = {
		2130969062, 2130969152
	};
    public static final int[] styleable_set_48 = {
		2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988
	};
    public static final int[] styleable_set_49 = {
		16844082, 16844083, 16844095, 16844143, 16844144, 2130968980, 2130968989, 2130968990, 2130968991,
		2130969570
	};
    public static final int[] styleable_set_50 = {
		16843017, 16843264, 2130968992
	};
    public static final int[] styleable_set_51 = {
		16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
		16844049, 16844050, 16844051
	};
    public static final int[] styleable_set_52 = {
		16843173, 16844052
	};
    public static final int[] styleable_set_53 = {
		2130968627, 2130968692, 2130968822, 2130968842, 2130969275, 2130969350, 2130969351, 2130969353,
		2130969590
	};
    public static final int[] styleable_set_54 = {
		2130969277, 2130969279, 2130969280, 2130969283
	};
    public static final int[] styleable_set_55 = {
		16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
		16843560, 16843770, 16843840, 2130968844, 2130968994, 2130969245, 2130969247, 2130969563, 2130969565
	};
    /**
     * styleable_set_56 and styleable_set_58 share their first sixteen values. Their last four
     * differ, so 2130969592 is at position 16 here and 17 in styleable_set_58.
     */
    public static final int[] styleable_set_56 = {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130968844, 2130968994, 2130969245, 2130969247, 2130969563, 2130969565, 2130969592,
		2130969593, 2130969594, 2130969595
	};
    public static final int[] styleable_set_57 = {
		2130968844, 2130968887, 2130968994, 2130969070, 2130969247, 2130969292, 2130969294, 2130969295,
		2130969296, 2130969297, 2130969392, 2130969563
	};
    public static final int[] styleable_set_58 = {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130968844, 2130968994, 2130969245, 2130969247, 2130969563, 2130969565, 2130969591,
		2130969592, 2130969593, 2130969594
	};
    public static final int[] styleable_set_59 = {
		2130968994, 2130969247, 2130969248, 2130969249, 2130969266, 2130969268, 2130969269, 2130969567,
		2130969568, 2130969569
	};
    public static final int[] styleable_set_60 = {
		16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
		2130968661, 2130968662, 2130968663, 2130968722, 2130968804, 2130969092, 2130969093, 2130969094,
		2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102,
		2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
		2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
		2130969119, 2130969120, 2130969121, 2130969122, 2130969124, 2130969125, 2130969126, 2130969127,
		2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969135, 2130969136,
		2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969207, 2130969211,
		2130969219, 2130969223
	};
    public static final int[] styleable_set_61 = {
		16842927, 16842948, 16843046, 16843047, 16843048, 2130968880, 2130968882, 2130969212, 2130969381
	};
    public static final int[] styleable_set_62 = {
		16842931, 16842996, 16842997, 16843137
	};
    public static final int[] styleable_set_63 = {
		2130969032, 2130969036
	};
    public static final int[] styleable_set_64 = {
		16843436, 16843437
	};
    public static final int[] styleable_set_65 = {
		2130968648, 2130968649, 2130968650, 2130968651
	};
    public static final int[] styleable_set_66 = {
		2130969175, 2130969176, 2130969177, 2130969178, 2130969179
	};
    public static final int[] styleable_set_67 = {
		16843296
	};
    /**
     * Twenty-one values, named by the set 68 constants except at positions 17 and 18.
     */
    public static final int[] styleable_set_68 = {
		16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968655, 2130968656, 2130968830,
		2130968907, 2130969019, 2130969021, 2130969022, 2130969023, 2130969026, 2130969027, 2130969349,
		2130969371, 2130969374, 2130969424, 2130969425
	};
    public static final int[] styleable_set_69 = {
		2130968725, 2130969369, 2130969391
	};
    public static final int[] styleable_set_70 = {
		16843277, 2130968856, 2130968857, 2130968858, 2130968859, 2130969262, 2130969338, 2130969607,
		2130969608, 2130969609
	};
    public static final int[] styleable_set_71 = {
		16843191, 16843192, 16843193, 16843194, 2130969046, 2130969055, 2130969056, 2130969063,
		2130969064, 2130969068
	};
    public static final int[] styleable_set_72 = {
		16843237, 2130968717, 2130968727, 2130968729, 2130968730, 2130968731, 2130969349, 2130969371,
		2130969374, 2130969418, 2130969424, 2130969425
	};
    /**
     * styleable_set_73 and styleable_set_74 hold the same two values as separate arrays.
     */
    public static final int[] styleable_set_73 = {
		2130968705, 2130969582
	};
    public static final int[] styleable_set_74 = {
		2130968705, 2130969582
	};
    public static final int[] styleable_set_75 = {
		2130969371, 2130969374
	};
    public static final int[] styleable_set_76 = {
		16843958, 16844159, 2130969151
	};
    public static final int[] styleable_set_77 = {
		16842804, 16844159, 2130969151
	};
    public static final int[] styleable_set_78 = {
		2130968761, 2130969071
	};
    public static final int[] styleable_set_79 = {
		2130969255, 2130969429, 2130969531
	};
    public static final int[] styleable_set_80 = {
		16842766, 16842960, 16843156, 16843230, 16843231, 16843232
	};
    public static final int[] styleable_set_81 = {
		16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
		16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968626, 2130968807,
		2130969026, 2130969027, 2130969265, 2130969379, 2130969549
	};
    public static final int[] styleable_set_82 = {
		16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969329, 2130969426
	};
    public static final int[] styleable_set_83 = {
		2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229
	};
    public static final int[] styleable_set_84 = {
		2130968630, 2130968887, 2130969244, 2130969246, 2130969292, 2130969563
	};
    public static final int[] styleable_set_85 = {
		2130969267, 2130969270
	};
    public static final int[] styleable_set_86 = {
		2130968633, 2130968843, 2130969084, 2130969230, 2130969245, 2130969383
	};
    public static final int[] styleable_set_87 = {
		2130968860, 2130969085
	};
    public static final int[] styleable_set_88 = {
		2130969477, 2130969478, 2130969479
	};
    public static final int[] styleable_set_89 = {
		2130968655, 2130968907, 2130969045, 2130969050, 2130969051, 2130969054, 2130969066, 2130969067,
		2130969068, 2130969076, 2130969213
	};
    public static final int[] styleable_set_90 = {
		2130969001, 2130969214
	};
    public static final int[] styleable_set_91 = {
		16842964, 16842973, 16843039, 2130968907, 2130969001, 2130969045, 2130969047, 2130969049,
		2130969050, 2130969051, 2130969052, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059,
		2130969060, 2130969061, 2130969065, 2130969068, 2130969213, 2130969371, 2130969374
	};
    public static final int[] styleable_set_92 = {
		2130968758, 2130969475
	};
    public static final int[] styleable_set_93 = {
		2130968884, 2130968885, 2130968886, 2130969150, 2130969203, 2130969210, 2130969250, 2130969260,
		2130969271, 2130969550, 2130969551, 2130969552
	};
    public static final int[] styleable_set_94 = {
		16843126, 16843465, 2130969274
	};
    public static final int[] styleable_set_95 = {
		2130969415
	};
    public static final int[] styleable_set_96 = {
		16842972, 16843551, 2130969123, 2130969245, 2130969588
	};
    public static final int[] styleable_set_97 = {
		2130969198
	};
    public static final int[] styleable_set_98 = {
		2130969221, 2130969585
	};
    public static final int[] styleable_set_99 = {
		2130969276, 2130969282
	};
    public static final int[] styleable_set_100 = {
		16842948, 16842987, 16842993, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956,
		2130969086, 2130969348, 2130969397, 2130969407
	};
    public static final int[] styleable_set_101 = {
		2130969041
	};
    public static final int[] styleable_set_102 = {
		2130968671
	};
    public static final int[] styleable_set_103 = {
		16842970, 16843039, 16843296, 16843364, 2130968763, 2130968800, 2130968862, 2130968997,
		2130969028, 2130969083, 2130969334, 2130969335, 2130969358, 2130969359, 2130969427, 2130969436,
		2130969589
	};
    public static final int[] styleable_set_104 = {
		2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968831, 2130968832, 2130968833,
		2130968834, 2130968835
	};
    public static final int[] styleable_set_105 = {
		2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130969371,
		2130969374, 2130969424, 2130969425
	};
    public static final int[] styleable_set_106 = {
		16842766, 16842788, 16843078, 16843486, 16843487, 2130968999, 2130969000, 2130969074, 2130969075,
		2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969521, 2130969522, 2130969523,
		2130969527, 2130969554, 2130969555, 2130969556, 2130969558
	};
    public static final int[] styleable_set_107 = {
		2130969394, 2130969395, 2130969396
	};
    public static final int[] styleable_set_108 = {
		16843039, 2130968611, 2130968631, 2130968652, 2130968655, 2130968656, 2130968907, 2130969204
	};
    public static final int[] styleable_set_109 = {
		16842930, 16843126, 16843131, 16843362, 2130969313
	};
    public static final int[] styleable_set_110 = {
		16842960, 2130968805
	};
    public static final int[] styleable_set_111 = {
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533
	};
    public static final int[] styleable_set_112 = {
		16843161
	};
    public static final int[] styleable_set_113 = {
		2130968863
	};
    public static final int[] styleable_set_114 = {
		16843044, 16843045, 16843074, 2130969385, 2130969405, 2130969440, 2130969441, 2130969445,
		2130969518, 2130969519, 2130969520, 2130969553, 2130969560, 2130969561
	};
    public static final int[] styleable_set_115 = {
		2130969582
	};
    public static final int[] styleable_set_116 = {
		16842754, 16842994, 16843087
	};
    public static final int[] styleable_set_117 = {
		2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455,
		2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463,
		2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969472,
		2130969473, 2130969474
	};
    public static final int[] styleable_set_118 = {
		16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
		16843108, 16843692, 16844165, 2130968981, 2130968990, 2130969480, 2130969508
	};
    public static final int[] styleable_set_119 = {
		2130969506
	};
    public static final int[] styleable_set_120 = {
		16842766, 16842906, 16843039, 16843071, 16843088, 2130968681, 2130968682, 2130968683, 2130968684,
		2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968836,
		2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968913, 2130968914, 2130968915,
		2130968916, 2130968917, 2130968918, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929,
		2130968930, 2130968931, 2130968935, 2130969003, 2130969004, 2130969005, 2130969006, 2130969011,
		2130969012, 2130969013, 2130969014, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291,
		2130969302, 2130969303, 2130969304, 2130969326, 2130969327, 2130969328, 2130969371, 2130969374,
		2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969433, 2130969434, 2130969435
	};
    public static final int[] styleable_set_121 = {
		16842804, 2130968919, 2130968920
	};
    /**
     * Values 2130968808 to 2130968813 sit at positions 5 to 10 here but 3 to 8 in styleable_set_1,
     * so no position can be reused across the two sets.
     */
    public static final int[] styleable_set_122 = {
		16842927, 16843072, 2130968699, 2130968771, 2130968772, 2130968808, 2130968809, 2130968810,
		2130968811, 2130968812, 2130968813, 2130969170, 2130969171, 2130969205, 2130969213, 2130969253,
		2130969254, 2130969313, 2130969428, 2130969430, 2130969431, 2130969530, 2130969534, 2130969535,
		2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541
	};
    public static final int[] styleable_set_123 = {
		16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968655
	};
    /**
     * styleable_set_124 equals positions 1 to 11 of styleable_set_55, each shifted down by one.
     * For example, 16843840 is at 10 here and 11 there.
     */
    public static final int[] styleable_set_124 = {
		16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
		16843770, 16843840
	};
    public static final int[] styleable_set_125 = {
		16842960, 2130968645, 2130968802, 2130968803, 2130968902, 2130969085, 2130969242, 2130969292,
		2130969408, 2130969562, 2130969564
	};
    public static final int[] styleable_set_126 = {
		2130968805, 2130969343, 2130969344, 2130969345, 2130969346
	};
    public static final int[] styleable_set_127 = {
		16842752, 16842970, 2130969278, 2130969281, 2130969510
	};
    public static final int[] styleable_set_128 = {
		16842964, 2130968655, 2130968656
	};
    /**
     * styleable_set_129 holds only 16842948, the value that opens sets 35, 36, 38, 60 and 100.
     */
    public static final int[] styleable_set_129 = {
		16842948
	};
    /**
     * styleable_set_130 is the last array and lists 16842960, 16842994 and 16842995. No constants
     * name its positions.
     */
    public static final int[] styleable_set_130 = {
		16842960, 16842994, 16842995
	};
}
