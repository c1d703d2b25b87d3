/*
 * Constant texts the menus read by index: three titles for each hero, three descriptions, and six
 * help headings.
 */
package game;

/**
 * The game's texts.
 */
public final class Strings {
    public static final String[] aronTitles = {"Kiem phong", "Loi tram", "Hoa long kiem"};
    public static final String[] soraTitles = {"Bang tien", "Phong an", "Tinh quang"};
    public static final String[] itemDescs = {"Chem ke dich truoc mat", "Lao toi danh lien hoan",
                                              "Tuyet ky, ton nhieu MP"};
    public static final String[] helpTitles = {"Di chuyen", "Tan cong", "Ky nang", "Huy chuong",
                                               "Len cap", "Luu tru"};
}
