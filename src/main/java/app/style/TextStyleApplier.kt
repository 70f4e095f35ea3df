/*
 * Copies a TextStyle onto an Android TextPaint and sets the paint's platform text flags.
 * applyTextStyle writes size, typeface, locales, font features, geometric transform, shadow,
 * brush, decoration, draw style, hinting and letter spacing in an order where later steps read
 * values set earlier. Through resolveSpanStyle it then returns the attributes a paint cannot carry
 * (background, indent and, in one mode, letter spacing) as a reduced TextStyle, or null.
 * applyPaintFlags is called separately and only touches the subpixel, linear and hinting settings
 * from a PlatformTextStyle.
 */
package app.style

import android.graphics.Paint
import font.FontFamily
import font.FontStyle
import font.FontSynthesis
import font.FontWeight
import geometry.Alignment
import graphics.Color
import intl.LocaleList
import platform.TextPaint
import text.TextStyle
import textstyle.PlatformTextStyle
import textstyle.TextGeometricTransform
import textstyle.TextIndent
import unit.Density
import unit.TextUnit
import unit.TextUnitType

/**
 * TextStyleApplier: пакетная утилита для применения стилей к Paint/TextPaint.
 *
 */
object TextStyleApplier {

    /**
     * Применяет стиль к TextPaint. Возвращает стиль для применения к spans, если необходимо.
     */
    fun applyTextStyle(
        paint: TextPaint,
        style: TextStyle,
        typefaceResolver: (family: FontFamily?, weight: FontWeight, fontStyle: FontStyle, fontSynthesis: FontSynthesis) -> Any,
        density: Density,
        isSubSkia: Boolean
    ): TextStyle? {
        // Применяем fontSize
        when (style.fontSize.type) {
            // Sp becomes absolute pixels through the density, while Em scales the size the paint
            // already has, e.g. 16px with 1.5em gives 24px; other unit types leave the size
            // unchanged.
            TextUnitType.Sp -> paint.textSize = density.run { style.fontSize.toPx() }
            TextUnitType.Em -> paint.textSize = paint.textSize * style.fontSize.value
        }

        // Применяем typeface, если нужно
        if (needsTypeface(style)) {
            // Resolution runs only when family, style or weight is set; a missing weight or style
            // falls back to Normal, and missing synthesis falls back to All.
            val family = style.fontFamily
            val weight = style.fontWeight ?: FontWeight.Normal
            val fontStyle = FontStyle(style.fontStyle?.value ?: FontStyle.Normal.value)
            val fontSynthesis = FontSynthesis(style.fontSynthesis?.value ?: FontSynthesis.All.value)
            // The resolver's result is cast to a platform Typeface, so a resolver returning any
            // other type throws ClassCastException here.
            paint.typeface = typefaceResolver(family, weight, fontStyle, fontSynthesis) as android.graphics.Typeface
        }

        // Применяем список локалей
        if (style.localeList != null && style.localeList != LocaleList.current) {
            // Locales are written only when they differ from the current list; otherwise the paint
            // keeps its existing locales.
            LocaleListHelper.setTextLocales(paint, style.localeList)
        }

        // Применяем fontFeatureSettings
        if (style.fontFeatureSettings != null && style.fontFeatureSettings.isNotEmpty()) {
            paint.fontFeatureSettings = style.fontFeatureSettings
        }

        // Применяем textGeometricTransform
        if (style.textGeometricTransform != null && style.textGeometricTransform != TextGeometricTransform.None) {
            // Both values are combined with the paint's current ones rather than replacing them,
            // and the textScaleX set here is read by the letter-spacing step below.
            paint.textScaleX = paint.textScaleX * style.textGeometricTransform.scaleX
            paint.textSkewX = paint.textSkewX + style.textGeometricTransform.skewX
        }

        // Применяем shadow
        paint.setShadow(style.shadow)

        // Применяем brush
        paint.setBrush(style.brush, Alignment.Center, style.brushAlpha)

        // Применяем textDecoration
        paint.setTextDecoration(style.textDecoration)

        // Применяем drawStyle
        paint.setDrawStyle(style.drawStyle)

        // Применяем fontHinting
        paint.setFontHinting(style.fontHinting)

        // letterSpacing в sp переводим в долю от ширины em; при нулевой ширине не меняем
        if (style.letterSpacing.type == TextUnitType.Sp && style.letterSpacing.value != 0f) {
            // Paint letterSpacing is measured in em, so the pixel spacing is divided by the scaled
            // text size: textSize 32px, scaleX 1 and 2sp at density 2 give 4px / 32 = 0.125. This
            // step must follow the size and transform steps, and a zero scale leaves the paint's
            // spacing unchanged.
            val scale = paint.textSize * paint.textScaleX
            val spacingPx = density.run { style.letterSpacing.toPx() }
            if (scale != 0f) {
                paint.letterSpacing = spacingPx / scale
            }
        } else if (style.letterSpacing.type == TextUnitType.Em) {
            // Em values already match the paint's unit and are copied as they are; a zero Sp value
            // falls through both branches and changes nothing.
            paint.letterSpacing = style.letterSpacing.value
        }

        // Attributes the paint could not hold are returned for the caller to apply as spans, and
        // null means the paint alone is enough.
        val spanStyle =
            resolveSpanStyle(
                letterSpacing = style.letterSpacing,
                isSubSkia = isSubSkia,
                background = style.background,
                textIndent = style.textIndent
            )

        return spanStyle
    }


    /**
     * Maps zero, including negative zero, which compares equal, to the smallest positive Float and
     * returns every other value, negatives included, unchanged.
     */
    fun ensureNonZero(value: Float): Float {
        return if (value == 0f) Float.MIN_VALUE else value
    }

    private fun resolveSpanStyle(
        letterSpacing: TextUnit,
        isSubSkia: Boolean,
        background: Color,
        textIndent: TextIndent?
    ): TextStyle? {
        // Letter spacing is reported for span use only in the isSubSkia mode with a non-zero Sp
        // value, even though that Sp case was also written to the paint above.
        val hasLetterSpacing =
            if (isSubSkia && letterSpacing.type == TextUnitType.Sp) {
                letterSpacing.value != 0f
            } else {
            false
        }

        // Unspecified and Transparent both count as having no background.
        val hasBackground = background != Color.Unspecified && background != Color.Transparent

        val hasTextIndent =
            textIndent != null && textIndent != TextIndent.None

        // Returning null when nothing qualifies lets callers skip span work entirely.
        if (!hasLetterSpacing && !hasBackground && !hasTextIndent) {
            return null
        }

        // Only the attributes that qualified are carried over; the others stay Unspecified or null
        // in the returned style.
        return TextStyle(
            letterSpacing = if (hasLetterSpacing) {
                letterSpacing
            } else {
                TextUnit.Unspecified
            },
            textIndent = if (hasTextIndent) textIndent else null,
            background = if (hasBackground) background else Color.Unspecified
        )
    }

    fun needsTypeface(style: TextStyle): Boolean {
        return style.fontFamily != null ||
                style.fontStyle != null ||
                style.fontWeight != null
    }

    /**
     * Применяет платформенные параметры отрисовки текста (subpixelText, hinting) к Paint.
     */
    fun applyPaintFlags(paint: TextPaint, platformStyle: PlatformTextStyle?) {
        // A null platform style is treated as PlatformTextStyle.Default.
        val ptStyle = platformStyle ?: PlatformTextStyle.Default

        paint.flags =
            if (ptStyle.subpixelText) {
                paint.flags or Paint.SUBPIXEL_TEXT_FLAG
            } else {
                paint.flags and Paint.SUBPIXEL_TEXT_FLAG.inv()
            }

        // Full hinting also clears the linear-text flag, while Slight turns hinting on but leaves
        // that flag as it was; any other hinting value changes nothing.
        when (ptStyle.hinting) {
            PlatformTextStyle.Hinting.Full -> {
                paint.flags = paint.flags and Paint.LINEAR_TEXT_FLAG.inv()
                paint.hinting = Paint.HINTING_ON
            }
            PlatformTextStyle.Hinting.Slight -> {
                paint.hinting = Paint.HINTING_ON
            }
            PlatformTextStyle.Hinting.None -> {
                paint.hinting = Paint.HINTING_OFF
            }
            else -> {}
        }
    }
}
