/*
 * Keeps, for the whole process, the parallel tables the editors use to show each part's choices
 * and to turn a grid position into the value sent to the page. It also holds the chosen values of
 * the single editor (by sex) and the couple editor (by mode and person), with their defaults. The
 * INDEX_ constants are column indexes into every per-part table, so those rows hold LAST_INDEX + 1
 * = 17 entries. onCreate builds the RecordHelper and copies the saved sound and guide flags from
 * the "config" preferences into BasicData. The get_..._POS methods invert a value array into a
 * value-to-position map.
 */
package com.talvetec.moji;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用级数据：各部件的缩略图、传给网页的编号、当前选择与默认值，以及历史记录
 *
 * Application data: thumbnails and page ids of every part, the current picks and their defaults,
 * and the history records.
 */
public class BasicDataApplication extends Application {
	// 部件类型，与编辑页中标签的顺序一致
	public static final int INDEX_HAIR = 0;
	public static final int INDEX_HAIRCOLOR = 1;
	public static final int INDEX_FACE = 2;
	public static final int INDEX_SKINCOLOR = 3;
	public static final int INDEX_EYEBROWS = 4;
	public static final int INDEX_EYE = 5;
	public static final int INDEX_MOUSE = 6;
	public static final int INDEX_NOSE = 7;
	public static final int INDEX_FEATURE = 8;
	public static final int INDEX_GLASS = 9;
	public static final int INDEX_CLOTHES = 10;
	public static final int INDEX_HAT = 11;
	public static final int INDEX_LIKE = 12;
	public static final int INDEX_BLACKGROUD = 13;
	public static final int INDEX_EXP = 14;
	public static final int INDEX_QIPAO = 15;
	public static final int INDEX_BIANSHEN = 16;
	/**
	 * Equals INDEX_BIANSHEN, the highest part index; arrays sized LAST_INDEX + 1 hold one slot per
	 * part.
	 */
	public static final int LAST_INDEX = 16;

	// 缩略图（SHOW）与传给网页的编号（INDEX），同一位置一一对应
	public Integer[] HAIR_MAN_PIC_SHOW = {R.drawable.pic_101, R.drawable.pic_102, R.drawable.pic_103};
	/**
	 * Same length and order as HAIR_MAN_PIC_SHOW: the picture at position 2 is sent as 103.
	 */
	public Integer[] HAIR_MAN_PIC_INDEX = {101, 102, 103};
	public Integer[] HAIR_FEMALE_PIC_SHOW = {R.drawable.pic_111, R.drawable.pic_112, R.drawable.pic_113};
	public Integer[] HAIR_FEMALE_PIC_INDEX = {111, 112, 113};
	public Integer[] HAIRCOLOR_PIC_SHOW = {R.color.hair_black, R.color.hair_brown, R.color.hair_blond};
	/**
	 * The colour parts send these strings instead of numbers, in the order of HAIRCOLOR_PIC_SHOW,
	 * and the editors store them in itemIndexsColor rather than itemIndexsNum.
	 */
	public String[] HAIRCOLOR_PIC_SHOW_VALUE = {"#222222", "#8b4513", "#ffd700"};
	public Integer[] FACE_PIC_SHOW = {R.drawable.pic_301, R.drawable.pic_302, R.drawable.pic_303};
	public Integer[] FACE_PIC_INDEX = {301, 302, 303};
	public Integer[] SKINCOLOR_PIC_SHOW = {R.color.skin_light, R.color.skin_tan, R.color.skin_dark};
	public String[] SKINCOLOR_PIC_SHOW_VALUE = {"#ffe0bd", "#d2a679", "#8d5524"};
	public Integer[] EYEBROWS_PIC_SHOW = {R.drawable.pic_501, R.drawable.pic_502, R.drawable.pic_503};
	public Integer[] EYEBROWS_PIC_INDEX = {501, 502, 503};
	public Integer[] EYE_PIC_SHOW = {R.drawable.pic_601, R.drawable.pic_602, R.drawable.pic_603};
	public Integer[] EYE_PIC_INDEX = {601, 602, 603};
	public Integer[] MOUSE_PIC_SHOW = {R.drawable.pic_701, R.drawable.pic_702, R.drawable.pic_703};
	public Integer[] MOUSE_PIC_INDEX = {701, 702, 703};
	public Integer[] NOSE_PIC_SHOW = {R.drawable.pic_801, R.drawable.pic_802, R.drawable.pic_803};
	public Integer[] NOSE_PIC_INDEX = {801, 802, 803};
	public Integer[] FEATURE_PIC_SHOW = {R.drawable.pic_none, R.drawable.pic_901, R.drawable.pic_902};
	/**
	 * Position 0 sends 0, the same value itemIndexsNumInit holds for this part.
	 */
	public Integer[] FEATURE_PIC_INDEX = {0, 901, 902};
	public Integer[] GLASS_PIC_SHOW = {R.drawable.pic_none, R.drawable.pic_1001, R.drawable.pic_1002};
	public Integer[] GLASS_PIC_INDEX = {0, 1001, 1002};
	// 1190、1191 为变身服装，男女都有
	public Integer[] CLOTHES_MAN_PIC_SHOW = {R.drawable.pic_1101, R.drawable.pic_1102, R.drawable.pic_1190, R.drawable.pic_1191};
	public Integer[] CLOTHES_MAN_PIC_INDEX = {1101, 1102, 1190, 1191};
	public Integer[] CLOTHES_FEMALE_PIC_SHOW = {R.drawable.pic_1111, R.drawable.pic_1112, R.drawable.pic_1190, R.drawable.pic_1191};
	public Integer[] CLOTHES_FEMALE_PIC_INDEX = {1111, 1112, 1190, 1191};
	public Integer[] HAT_PIC_SHOW = {R.drawable.pic_none, R.drawable.pic_1201, R.drawable.pic_1202};
	public Integer[] HAT_PIC_INDEX = {0, 1201, 1202};
	public Integer[] LIKE_PIC_SHOW = {R.drawable.pic_none, R.drawable.pic_1301, R.drawable.pic_1302};
	public Integer[] LIKE_PIC_INDEX = {0, 1301, 1302};
	public Integer[] BG_PIC_SHOW = {R.drawable.pic_1401, R.drawable.pic_1402, R.drawable.pic_1403};
	public Integer[] BG_PIC_INDEX = {1401, 1402, 1403};
	public Integer[] EXP_PIC_SHOW = {R.drawable.pic_none, R.drawable.pic_1501, R.drawable.pic_1502};
	public Integer[] EXP_PIC_INDEX = {0, 1501, 1502};
	// 1 为可编辑气泡
	public Integer[] QIPAO_PIC_SHOW = {R.drawable.pic_none, R.drawable.pic_bubble_edit, R.drawable.pic_1601, R.drawable.pic_1602};
	public Integer[] QIPAO_PIC_INDEX = {0, 1, 1601, 1602};
	// 双人：0 清除文字，1 换气泡，-1 自定义气泡，其余为各模式的气泡
	public Integer[] QIPAO_PIC_SHOW2 = {R.drawable.pic_bubble_clear, R.drawable.pic_bubble_change, R.drawable.pic_bubble_edit,
			R.drawable.pic_50024, R.drawable.pic_50025, R.drawable.pic_50026};
	/**
	 * Position 2 sends -1, so the couple editor's custom bubble is the third picture in its grid.
	 */
	public Integer[] QIPAO_PIC_INDEX2 = {0, 1, -1, 50024, 50025, 50026};
	public Integer[] BIANSHEN_PIC_SHOW = {R.drawable.pic_none, R.drawable.pic_bianshen_1, R.drawable.pic_bianshen_2};
	public Integer[] BIANSHEN_PIC_INDEX = {0, 1, 2};
	// 每种变身的服装、背景、爱好、帽子
	public int[][] BIANSHEN_PIC_INDEX_MAP = {{0, 0, 0, 0}, {1190, 1403, 1301, 1201}, {1191, 1402, 1302, 0}};
	/**
	 * Four slots, one per column of BIANSHEN_PIC_INDEX_MAP; the next field holds two such rows.
	 */
	public int[] BIANSHEN_INDEX_TMP = new int[4];
	public int[][] BIANSHEN_INDEX_TMP2 = new int[2][4];

	// 标签图标与网页中的函数名
	public Integer[] ALL_PART_TABPIC = {R.drawable.tab_hair, R.drawable.tab_haircolor, R.drawable.tab_face,
			R.drawable.tab_skincolor, R.drawable.tab_eyebrows, R.drawable.tab_eye, R.drawable.tab_mouth,
			R.drawable.tab_nose, R.drawable.tab_feature, R.drawable.tab_glass, R.drawable.tab_clothes,
			R.drawable.tab_hat, R.drawable.tab_like, R.drawable.tab_background, R.drawable.tab_expression,
			R.drawable.tab_bubble, R.drawable.tab_bianshen};
	public Integer[] ALL_PART_TABPIC_DOWN = {R.drawable.tab_hair_down, R.drawable.tab_haircolor_down,
			R.drawable.tab_face_down, R.drawable.tab_skincolor_down, R.drawable.tab_eyebrows_down,
			R.drawable.tab_eye_down, R.drawable.tab_mouth_down, R.drawable.tab_nose_down,
			R.drawable.tab_feature_down, R.drawable.tab_glass_down, R.drawable.tab_clothes_down,
			R.drawable.tab_hat_down, R.drawable.tab_like_down, R.drawable.tab_background_down,
			R.drawable.tab_expression_down, R.drawable.tab_bubble_down, R.drawable.tab_bianshen_down};
	/**
	 * Assigns the same array object, not a copy, so a write through either name shows in both; the
	 * same holds for ALL_PART_TABPIC_DOWN2 and ALL_PART_JSFUN2.
	 */
	public Integer[] ALL_PART_TABPIC2 = ALL_PART_TABPIC;
	public Integer[] ALL_PART_TABPIC_DOWN2 = ALL_PART_TABPIC_DOWN;
	/**
	 * String resource ids in INDEX_ order for the page functions.
	 */
	public int[] ALL_PART_JSFUN = {R.string.js_hair, R.string.js_haircolor, R.string.js_face, R.string.js_skincolor,
			R.string.js_eyebrows, R.string.js_eye, R.string.js_mouth, R.string.js_nose, R.string.js_feature,
			R.string.js_glass, R.string.js_clothes, R.string.js_hat, R.string.js_like, R.string.js_background,
			R.string.js_expression, R.string.js_bubble, R.string.js_bianshen};
	public int[] ALL_PART_JSFUN2 = ALL_PART_JSFUN;

	// 单人：[性别][部件]；双人：[模式][人物][部件]
	public int[][] itemIndexsNumInit = {
			{101, 0, 301, 0, 501, 601, 701, 801, 0, 0, 1101, 0, 0, 1401, 0, 0, 0},
			{111, 0, 301, 0, 501, 601, 701, 801, 0, 0, 1111, 0, 0, 1401, 0, 0, 0}};
	/**
	 * Colour defaults per sex; non-colour parts stay null, and the numeric defaults above hold 0
	 * in the two colour columns.
	 */
	public String[][] itemIndexsColorInit = {
			{null, "#222222", null, "#ffe0bd", null, null, null, null, null, null, null, null, null, null, null, null, null},
			{null, "#8b4513", null, "#ffe0bd", null, null, null, null, null, null, null, null, null, null, null, null, null}};
	/**
	 * Start as all zeros and nulls, one row per row of the defaults above.
	 */
	public int[][] itemIndexsNum = new int[2][LAST_INDEX + 1];
	public String[][] itemIndexsColor = new String[2][LAST_INDEX + 1];
	// 模式0 男女，模式1 两个女生，模式2 两个男生
	public int[][][] itemIndexsNumInit2 = {
			{itemIndexsNumInit[0], itemIndexsNumInit[1]},
			{itemIndexsNumInit[1], itemIndexsNumInit[1]},
			{itemIndexsNumInit[0], itemIndexsNumInit[0]}};
	/**
	 * Like the numeric table above, these rows are the very arrays of itemIndexsColorInit, not
	 * copies: in mode 1 both people share itemIndexsColorInit[1], so writing into one entry
	 * changes every default built on that row.
	 */
	public String[][][] itemIndexsColorInit2 = {
			{itemIndexsColorInit[0], itemIndexsColorInit[1]},
			{itemIndexsColorInit[1], itemIndexsColorInit[1]},
			{itemIndexsColorInit[0], itemIndexsColorInit[0]}};
	/**
	 * Current picks of the couple editor, indexed [mode][person][part], each row its own array.
	 */
	public int[][][] itemIndexsNum2 = new int[3][2][LAST_INDEX + 1];
	public String[][][] itemIndexsColor2 = new String[3][2][LAST_INDEX + 1];

	private RecordHelper mRecordHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		// Kept in a field so editors can reach the history records through getRecordHelper.
		mRecordHelper = new RecordHelper(this);
		mRecordHelper.init();
		// 读回编辑页保存的设置；没有时声音打开、引导页未看过
		SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
		// Running onCreate again rereads these keys, which is how the editor tests check that a
		// switch or a first visit was saved.
		BasicData.setSoundSwitch(preferences.getInt("SwitchSoundOn", 1));
		// A stored value other than 1 makes the flag false.
		BasicData.isNeverEnterEditorActivity = preferences.getInt("NeverEnteredEditorActivity", 1) == 1;
		BasicData.isNeverEnterEditorActivity2 = preferences.getInt("NeverEnteredEditorActivity2", 1) == 1;
	}

	public RecordHelper getRecordHelper() {
		return mRecordHelper;
	}

	// 取值到网格位置的对照表
	private static <T> Map<T, Integer> positions(T[] values) {
		// Duplicate values keep the last position, since a later put replaces the earlier one; a
		// new map is built on every call.
		Map<T, Integer> map = new HashMap<T, Integer>();
		for (int i = 0; i < values.length; i++) {
			map.put(values[i], i);
		}
		return map;
	}

	/**
	 * For example HAIR_MAN_PIC_INDEX {101, 102, 103} becomes 101 to 0, 102 to 1 and 103 to 2.
	 */
	public Map<Integer, Integer> get_HAIR_MAN_PIC_INDEX_POS() { return positions(HAIR_MAN_PIC_INDEX); }
	public Map<Integer, Integer> get_HAIR_FEMALE_PIC_INDEX_POS() { return positions(HAIR_FEMALE_PIC_INDEX); }
	/**
	 * Keyed by the colour strings, not the colour resource ids, so lookups must use the same
	 * spelling and case as HAIRCOLOR_PIC_SHOW_VALUE.
	 */
	public Map<String, Integer> get_HAIRCOLOR_PIC_SHOW_POS() { return positions(HAIRCOLOR_PIC_SHOW_VALUE); }
	public Map<Integer, Integer> get_FACE_PIC_INDEX_POS() { return positions(FACE_PIC_INDEX); }
	public Map<String, Integer> get_SKINCOLOR_PIC_SHOW_POS() { return positions(SKINCOLOR_PIC_SHOW_VALUE); }
	public Map<Integer, Integer> get_EYEBROWS_PIC_INDEX_POS() { return positions(EYEBROWS_PIC_INDEX); }
	public Map<Integer, Integer> get_EYE_PIC_INDEX_POS() { return positions(EYE_PIC_INDEX); }
	public Map<Integer, Integer> get_MOUSE_PIC_INDEX_POS() { return positions(MOUSE_PIC_INDEX); }
	public Map<Integer, Integer> get_NOSE_PIC_INDEX_POS() { return positions(NOSE_PIC_INDEX); }
	public Map<Integer, Integer> get_FEATURE_PIC_INDEX_POS() { return positions(FEATURE_PIC_INDEX); }
	public Map<Integer, Integer> get_GLASS_PIC_INDEX_POS() { return positions(GLASS_PIC_INDEX); }
	public Map<Integer, Integer> get_CLOTHES_MAN_PIC_INDEX_POS() { return positions(CLOTHES_MAN_PIC_INDEX); }
	/**
	 * 1190 and 1191 appear in both clothes tables, so they map to positions 2 and 3 whichever sex
	 * is used.
	 */
	public Map<Integer, Integer> get_CLOTHES_FEMALE_PIC_INDEX_POS() { return positions(CLOTHES_FEMALE_PIC_INDEX); }
	public Map<Integer, Integer> get_HAT_PIC_INDEX_POS() { return positions(HAT_PIC_INDEX); }
	public Map<Integer, Integer> get_LIKE_PIC_INDEX_POS() { return positions(LIKE_PIC_INDEX); }
	public Map<Integer, Integer> get_BG_PIC_INDEX_POS() { return positions(BG_PIC_INDEX); }
	public Map<Integer, Integer> get_EXP_PIC_INDEX_POS() { return positions(EXP_PIC_INDEX); }
	public Map<Integer, Integer> get_QIPAO_PIC_INDEX_POS() { return positions(QIPAO_PIC_INDEX); }
	/**
	 * Maps -1 to 2, so a stored custom bubble finds its grid cell.
	 */
	public Map<Integer, Integer> get_QIPAO_PIC_INDEX2_POS() { return positions(QIPAO_PIC_INDEX2); }
}
