package app.theme;

import androidx.compose.ui.text.TextStyle;

import androidx.compose.material.Typography;

import androidx.compose.ui.text.font.FontWeight;

import androidx.compose.ui.unit.TextUnit;
import androidx.compose.ui.unit.TextUnitKt;

/**
 * Builds thirteen fixed text styles once, in the static block, and gathers them into one
 * Typography.
 */
public abstract class AppTypography {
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
    private static final TextStyle bodyMedium;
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

    public static final Typography getTypography() {
        return typography;
    }

    public static final TextStyle getTitleLarge() {
        return titleLarge;
    }

    static {
        // Every style repeats one pattern: a size literal, an eighth-slot value, the same size
        // literal again for the derived value, and then a TextStyle built with mask 16646009.
        FontWeight.Companion companion=FontWeight.Companion;
        long land=TextUnitKt.h(96);
        // Only displayLarge and displayMedium pass a non-zero eighth-slot value (-1.5 and -0.5).
        // Every other style passes 0.
        long limit=TextUnitKt.f(-1.5);
        // This literal must match the one in land. The derived value is computed from local, so
        // changing only land leaves the derived value on the old size.
        long local=TextUnitKt.h(96);
        TextUnitKt.b(local);
        // Computed from local with a factor of 1.2f, so it follows local and not land.
        long descriptor=TextUnitKt.k(TextUnit.f(local),TextUnit.h(local)*1.2f);
        TextStyle appColors=new TextStyle(0L,land,companion.c(),null,null,null,null,limit,null,null,null,0L,null,null,null,0,0,descriptor,null,null,null,0,0,null,16646009,null);
        displayLarge=appColors;
        long absolute=TextUnitKt.h(60);
        long where=TextUnitKt.f(-0.5);
        // local is reused here, so displayLarge's derived value must already be taken before this
        // reassignment.
        local=TextUnitKt.h(60);
        TextUnitKt.b(local);
        long nativeLinkerMethod=TextUnitKt.k(TextUnit.f(local),TextUnit.h(local)*1.2f);
        TextStyle appColors2=new TextStyle(0L,absolute,companion.c(),null,null,null,null,where,null,null,null,0L,null,null,null,0,0,nativeLinkerMethod,null,null,null,0,0,null,16646009,null);
        displayMedium=appColors2;
        long instances=TextUnitKt.h(48);
        long longs=TextUnitKt.h(0);
        long displaySmallBase=TextUnitKt.h(48);
        TextUnitKt.b(displaySmallBase);
        long mUseTypes=TextUnitKt.k(TextUnit.f(displaySmallBase),TextUnit.h(displaySmallBase)*1.2f);
        // displaySmall, titleSmall and bodyLarge share companion.e(). bodyMedium alone uses b(),
        // and the two largest styles use c().
        TextStyle appColors3=new TextStyle(0L,instances,companion.e(),null,null,null,null,longs,null,null,null,0L,null,null,null,0,0,mUseTypes,null,null,null,0,0,null,16646009,null);
        displaySmall=appColors3;
        long offset=TextUnitKt.h(34);
        long bootclasses=TextUnitKt.h(0);
        long headlineLargeBase=TextUnitKt.h(34);
        TextUnitKt.b(headlineLargeBase);
        long fAnnotations=TextUnitKt.k(TextUnit.f(headlineLargeBase),TextUnit.h(headlineLargeBase)*1.2f);
        TextStyle appColors4=new TextStyle(0L,offset,companion.d(),null,null,null,null,bootclasses,null,null,null,0L,null,null,null,0,0,fAnnotations,null,null,null,0,0,null,16646009,null);
        headlineLarge=appColors4;
        long local2=TextUnitKt.h(24);
        long jarFile2=TextUnitKt.h(0);
        long lineDebugInfoSize=TextUnitKt.h(24);
        TextUnitKt.b(lineDebugInfoSize);
        long stackMapFrame=TextUnitKt.k(TextUnit.f(lineDebugInfoSize),TextUnit.h(lineDebugInfoSize)*1.2f);
        TextStyle appColors5=new TextStyle(0L,local2,companion.d(),null,null,null,null,jarFile2,null,null,null,0L,null,null,null,0,0,stackMapFrame,null,null,null,0,0,null,16646009,null);
        headlineMedium=appColors5;
        long internal=TextUnitKt.h(20);
        long empty=TextUnitKt.h(0);
        long bootstrapclasses=TextUnitKt.h(20);
        TextUnitKt.b(bootstrapclasses);
        long i=TextUnitKt.k(TextUnit.f(bootstrapclasses),TextUnit.h(bootstrapclasses)*1.2f);
        TextStyle appColors6=new TextStyle(0L,internal,companion.d(),null,null,null,null,empty,null,null,null,0L,null,null,null,0,0,i,null,null,null,0,0,null,16646009,null);
        headlineSmall=appColors6;
        long buffer=TextUnitKt.h(16);
        long suppressSlashes=TextUnitKt.h(0);
        long bootclasspathAppend=TextUnitKt.h(16);
        TextUnitKt.b(bootclasspathAppend);
        long element=TextUnitKt.k(TextUnit.f(bootclasspathAppend),TextUnit.h(bootclasspathAppend)*1.2f);
        TextStyle appColors7=new TextStyle(0L,buffer,companion.d(),null,null,null,null,suppressSlashes,null,null,null,0L,null,null,null,0,0,element,null,null,null,0,0,null,16646009,null);
        titleLarge=appColors7;
        long len=TextUnitKt.h(14);
        long min2=TextUnitKt.h(0);
        long result=TextUnitKt.h(14);
        TextUnitKt.b(result);
        long wildcard=TextUnitKt.k(TextUnit.f(result),TextUnit.h(result)*1.2f);
        TextStyle appColors8=new TextStyle(0L,len,companion.d(),null,null,null,null,min2,null,null,null,0L,null,null,null,0,0,wildcard,null,null,null,0,0,null,16646009,null);
        titleMedium=appColors8;
        // titleSmall (16) is larger than titleMedium (14), so the sizes do not follow the order of
        // the names.
        long multiple=TextUnitKt.h(16);
        long bootclasspath2=TextUnitKt.h(0);
        long ja=TextUnitKt.h(16);
        TextUnitKt.b(ja);
        long p2=TextUnitKt.k(TextUnit.f(ja),TextUnit.h(ja)*1.2f);
        TextStyle appColors9=new TextStyle(0L,multiple,companion.e(),null,null,null,null,bootclasspath2,null,null,null,0L,null,null,null,0,0,p2,null,null,null,0,0,null,16646009,null);
        titleSmall=appColors9;
        long mayNotBeArrays=TextUnitKt.h(14);
        long bodyLargeSpacing=TextUnitKt.h(0);
        long executable=TextUnitKt.h(14);
        TextUnitKt.b(executable);
        long noIncrement=TextUnitKt.k(TextUnit.f(executable),TextUnit.h(executable)*1.2f);
        // bodyLarge and bodyMedium are both 14 and differ only in the weight argument.
        TextStyle appColors10=new TextStyle(0L,mayNotBeArrays,companion.e(),null,null,null,null,bodyLargeSpacing,null,null,null,0L,null,null,null,0,0,noIncrement,null,null,null,0,0,null,16646009,null);
        bodyLarge=appColors10;
        long envString=TextUnitKt.h(14);
        long _isField=TextUnitKt.h(0);
        long bodyMediumBase=TextUnitKt.h(14);
        TextUnitKt.b(bodyMediumBase);
        long byName=TextUnitKt.k(TextUnit.f(bodyMediumBase),TextUnit.h(bodyMediumBase)*1.2f);
        TextStyle appColors11=new TextStyle(0L,envString,companion.b(),null,null,null,null,_isField,null,null,null,0L,null,null,null,0,0,byName,null,null,null,0,0,null,16646009,null);
        bodyMedium=appColors11;
        long bootclasspath=TextUnitKt.h(12);
        long inputAvailable=TextUnitKt.h(0);
        long fix=TextUnitKt.h(12);
        TextUnitKt.b(fix);
        long indexLicenses=TextUnitKt.k(TextUnit.f(fix),TextUnit.h(fix)*1.2f);
        TextStyle appColors12=new TextStyle(0L,bootclasspath,companion.d(),null,null,null,null,inputAvailable,null,null,null,0L,null,null,null,0,0,indexLicenses,null,null,null,0,0,null,16646009,null);
        bodySmall=appColors12;
        long more=TextUnitKt.h(10);
        long indexEntry=TextUnitKt.h(0);
        long uffix=TextUnitKt.h(10);
        TextUnitKt.b(uffix);
        long fAccessFlags=TextUnitKt.k(TextUnit.f(uffix),TextUnit.h(uffix)*1.2f);
        TextStyle appColors13=new TextStyle(0L,more,companion.d(),null,null,null,null,indexEntry,null,null,null,0L,null,null,null,0,0,fAccessFlags,null,null,null,0,0,null,16646009,null);
        labelSmall=appColors13;
        // Typography's slots are positional. After a leading null, the thirteen styles go in the
        // order they were built, and reordering them moves a style into another role. The fields
        // hold these same instances, so the getters and typography return identical objects.
        typography=new Typography(null,appColors,appColors2,appColors3,appColors4,appColors5,appColors6,appColors7,appColors8,appColors9,appColors10,appColors11,appColors12,appColors13,1,null);
    }
}
