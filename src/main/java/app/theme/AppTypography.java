/*
 * Builds a fixed set of thirteen text styles once, at class initialization, and collects them into
 * a Material Typography that uses the default font family. Each style gets a font size, a weight,
 * a second sp value and a line height derived from the size. After the static block runs, the
 * styles are only read, through the getters, the public bodyMedium field and getTypography.
 */
package app.theme;

import androidx.compose.ui.text.TextStyle;

import androidx.compose.material.Typography;

import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;


public abstract class AppTypography {
    /**
     * Each style field is assigned exactly once in the static block; nine of the thirteen are
     * reachable only through the Typography built there.
     */
    private static final TextStyle displayLarge;
    private static final TextStyle displayMedium;
    private static final TextStyle displaySmall;
    private static final TextStyle headlineLarge;
    private static final TextStyle headlineMedium;
    private static final TextStyle headlineSmall;
    private static final TextStyle titleLarge;
    private static final TextStyle titleMedium;
    private static final TextStyle titleSmall;
    private static final TextStyle bodyLarge;
    /**
     * The only public style field, so callers can read it directly as well as through
     * getBodyMedium.
     */
    public static final TextStyle bodyMedium;
    private static final TextStyle bodySmall;
    private static final TextStyle labelSmall;
    private static final Typography typography;

    public static final TextStyle getBodyLarge() {
        return bodyLarge;
    }

    public static final TextStyle getBodyMedium() {
        return bodyMedium;
    }

    public static final TextStyle getBodySmall() {
        return bodySmall;
    }

    /**
     * Returns the instance whose slots are filled by position at the end of the static block;
     * AppTheme reads it while AppTheme initializes.
     */
    public static final Typography getTypography() {
        return typography;
    }

    public static final TextStyle getTitleLarge() {
        return titleLarge;
    }

    static {
        FontWeight.Companion companion=FontWeight.Companion;
        // Every style repeats one recipe: a size, a second sp value, and the size again, which
        // checkArithmetic checks before its unit type and value are read; the line height keeps
        // that unit and scales the value by 1.2f. For displayLarge that is 96 sp, -1.5 sp and a
        // light weight, with a line height of about 115.2 sp.
        long land=ThemeCompat.sp(96);
        long limit=ThemeCompat.sp(-1.5);
        long local=ThemeCompat.sp(96);
        ThemeCompat.checkArithmetic(local);
        long descriptor=ThemeCompat.pack(ThemeCompat.rawType(local),ThemeCompat.value(local)*1.2f);
        TextStyle appColors=ThemeCompat.textStyle(land,companion.getLight(),limit,descriptor);
        displayLarge=appColors;
        // 60 sp with -0.5 sp and light weight; the line height comes to about 72 sp.
        long absolute=ThemeCompat.sp(60);
        long where=ThemeCompat.sp(-0.5);
        local=ThemeCompat.sp(60);
        ThemeCompat.checkArithmetic(local);
        long nativeLinkerMethod=ThemeCompat.pack(ThemeCompat.rawType(local),ThemeCompat.value(local)*1.2f);
        TextStyle appColors2=ThemeCompat.textStyle(absolute,companion.getLight(),where,nativeLinkerMethod);
        displayMedium=appColors2;
        // From displaySmall onward every style passes 0 sp as its second value.
        long instances=ThemeCompat.sp(48);
        long longs=ThemeCompat.sp(0);
        long displaySmallBase=ThemeCompat.sp(48);
        ThemeCompat.checkArithmetic(displaySmallBase);
        long mUseTypes=ThemeCompat.pack(ThemeCompat.rawType(displaySmallBase),ThemeCompat.value(displaySmallBase)*1.2f);
        // displaySmall, titleSmall and bodyLarge share companion.getMedium(). bodyMedium alone uses b(),
        // and the two largest styles use c().
        TextStyle appColors3=ThemeCompat.textStyle(instances,companion.getMedium(),longs,mUseTypes);
        displaySmall=appColors3;
        // 34 sp with normal weight gives a line height of about 40.8 sp.
        long offset=ThemeCompat.sp(34);
        long bootclasses=ThemeCompat.sp(0);
        long headlineLargeBase=ThemeCompat.sp(34);
        ThemeCompat.checkArithmetic(headlineLargeBase);
        long fAnnotations=ThemeCompat.pack(ThemeCompat.rawType(headlineLargeBase),ThemeCompat.value(headlineLargeBase)*1.2f);
        TextStyle appColors4=ThemeCompat.textStyle(offset,companion.getNormal(),bootclasses,fAnnotations);
        headlineLarge=appColors4;
        // 24 sp gives about 28.8 sp, and the 20 sp headlineSmall below gives about 24 sp; both use
        // normal weight.
        long local2=ThemeCompat.sp(24);
        long jarFile2=ThemeCompat.sp(0);
        long lineDebugInfoSize=ThemeCompat.sp(24);
        ThemeCompat.checkArithmetic(lineDebugInfoSize);
        long stackMapFrame=ThemeCompat.pack(ThemeCompat.rawType(lineDebugInfoSize),ThemeCompat.value(lineDebugInfoSize)*1.2f);
        TextStyle appColors5=ThemeCompat.textStyle(local2,companion.getNormal(),jarFile2,stackMapFrame);
        headlineMedium=appColors5;
        long internal=ThemeCompat.sp(20);
        long empty=ThemeCompat.sp(0);
        long bootstrapclasses=ThemeCompat.sp(20);
        ThemeCompat.checkArithmetic(bootstrapclasses);
        long i=ThemeCompat.pack(ThemeCompat.rawType(bootstrapclasses),ThemeCompat.value(bootstrapclasses)*1.2f);
        TextStyle appColors6=ThemeCompat.textStyle(internal,companion.getNormal(),empty,i);
        headlineSmall=appColors6;
        // titleLarge at 16 sp and titleMedium below at 14 sp both use normal weight, with line
        // heights of about 19.2 and 16.8 sp.
        long buffer=ThemeCompat.sp(16);
        long suppressSlashes=ThemeCompat.sp(0);
        long bootclasspathAppend=ThemeCompat.sp(16);
        ThemeCompat.checkArithmetic(bootclasspathAppend);
        long element=ThemeCompat.pack(ThemeCompat.rawType(bootclasspathAppend),ThemeCompat.value(bootclasspathAppend)*1.2f);
        TextStyle appColors7=ThemeCompat.textStyle(buffer,companion.getNormal(),suppressSlashes,element);
        titleLarge=appColors7;
        long len=ThemeCompat.sp(14);
        long min2=ThemeCompat.sp(0);
        long result=ThemeCompat.sp(14);
        ThemeCompat.checkArithmetic(result);
        long wildcard=ThemeCompat.pack(ThemeCompat.rawType(result),ThemeCompat.value(result)*1.2f);
        TextStyle appColors8=ThemeCompat.textStyle(len,companion.getNormal(),min2,wildcard);
        titleMedium=appColors8;
        // titleSmall goes back to 16 sp with medium weight, so it ends up larger than titleMedium.
        long multiple=ThemeCompat.sp(16);
        long bootclasspath2=ThemeCompat.sp(0);
        long ja=ThemeCompat.sp(16);
        ThemeCompat.checkArithmetic(ja);
        long p2=ThemeCompat.pack(ThemeCompat.rawType(ja),ThemeCompat.value(ja)*1.2f);
        TextStyle appColors9=ThemeCompat.textStyle(multiple,companion.getMedium(),bootclasspath2,p2);
        titleSmall=appColors9;
        // bodyLarge and bodyMedium share 14 sp and a line height of about 16.8 sp and differ only
        // in weight: medium here, bold below.
        long mayNotBeArrays=ThemeCompat.sp(14);
        long bodyLargeSpacing=ThemeCompat.sp(0);
        long executable=ThemeCompat.sp(14);
        ThemeCompat.checkArithmetic(executable);
        long noIncrement=ThemeCompat.pack(ThemeCompat.rawType(executable),ThemeCompat.value(executable)*1.2f);
        TextStyle appColors10=ThemeCompat.textStyle(mayNotBeArrays,companion.getMedium(),bodyLargeSpacing,noIncrement);
        bodyLarge=appColors10;
        long envString=ThemeCompat.sp(14);
        long _isField=ThemeCompat.sp(0);
        long bodyMediumBase=ThemeCompat.sp(14);
        ThemeCompat.checkArithmetic(bodyMediumBase);
        long byName=ThemeCompat.pack(ThemeCompat.rawType(bodyMediumBase),ThemeCompat.value(bodyMediumBase)*1.2f);
        TextStyle appColors11=ThemeCompat.textStyle(envString,companion.getBold(),_isField,byName);
        bodyMedium=appColors11;
        // 12 sp gives about 14.4 sp; labelSmall below uses 10 sp and about 12 sp, the smallest
        // style.
        long bootclasspath=ThemeCompat.sp(12);
        long inputAvailable=ThemeCompat.sp(0);
        long fix=ThemeCompat.sp(12);
        ThemeCompat.checkArithmetic(fix);
        long indexLicenses=ThemeCompat.pack(ThemeCompat.rawType(fix),ThemeCompat.value(fix)*1.2f);
        TextStyle appColors12=ThemeCompat.textStyle(bootclasspath,companion.getNormal(),inputAvailable,indexLicenses);
        bodySmall=appColors12;
        long more=ThemeCompat.sp(10);
        long indexEntry=ThemeCompat.sp(0);
        long uffix=ThemeCompat.sp(10);
        ThemeCompat.checkArithmetic(uffix);
        long fAccessFlags=ThemeCompat.pack(ThemeCompat.rawType(uffix),ThemeCompat.value(uffix)*1.2f);
        TextStyle appColors13=ThemeCompat.textStyle(more,companion.getNormal(),indexEntry,fAccessFlags);
        labelSmall=appColors13;
        // Typography takes these thirteen styles by position as h1 to h6, subtitle1, subtitle2,
        // body1, body2, button, caption and overline, so displayLarge becomes h1, titleSmall
        // body1, bodyLarge body2, bodyMedium button and labelSmall overline; reordering the
        // arguments moves styles into other slots.
        typography=new Typography(FontFamily.Companion.getDefault(),appColors,appColors2,appColors3,appColors4,appColors5,appColors6,appColors7,appColors8,appColors9,appColors10,appColors11,appColors12,appColors13);
    }
}
