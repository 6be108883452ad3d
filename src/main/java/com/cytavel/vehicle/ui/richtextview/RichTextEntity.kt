package com.cytavel.vehicle.ui.richtextview

import com.cytavel.vehicle.ui.richtextview.span.AlignVerticalImageSpan

import java.io.Serializable

/** A rich text: the view's layout settings, its default text style, and its pieces in order. */
class RichTextEntity : Serializable {
    var textAlign: String = TextAlignType.LEFT.type
    var lineSpacing: Float? = null
    var maxLines: Int? = null
    var autoTextSizeMin: Int = 0
    var autoTextSizeMax: Int = 0
    var ellipsize: String = EllipsizeMode.END.type
    var allClickFlag: Boolean? = null
    var defaultTextColor: String = ""
    var defaultTextBgColor: String = ""
    var defaultTextFontSize: Float = 14f
    var defaultTextFontName: String = ""
    var defaultTextFontWeight: String = ""
    var richTextDetailList: List<RichTextDetail>? = null
}

/** One piece of a rich text: text or an image, its style, border and link (sizes in dp/sp). */
class RichTextDetail : Serializable {
    var text: String = ""
    var textColor: String = ""
    var textBgColor: String = ""
    var textFontSize: Float? = null
    var textFontName: String = ""
    var textFontWeight: String = ""
    var letterSpacing: Float? = null
    var isHasDeleteline: Boolean = false
    var isHasUnderline: Boolean = false
    var leadingSpace: Float = 0f
    var imageUrlString: String = ""
    var imageWidth: Float = 0f
    var imageHeight: Float = 0f
    var imageAlign: Int = AlignVerticalImageSpan.ALIGN_CENTER
    var needBorder: Boolean = false
    var borderWidth: Float = 0f
    var borderColor: String = ""
    var borderCornerRadius: Float = 0f
    var borderInset: Float = 0f
    var borderInsetLeft: Float = 0f
    var borderInsetTop: Float = 0f
    var borderInsetRight: Float = 0f
    var borderInsetBottom: Float = 0f
    var textClickLink: TextClickLink? = null
}

/** A piece's link: a URL the app opens, or a call back to the view's owner. */
class TextClickLink : Serializable {
    var textLinkUrl: String? = null
    var isNeedCallback: Boolean = false
}

enum class TextAlignType(val type: String) { LEFT("left"), MIDDLE("middle"), RIGHT("right") }

enum class EllipsizeMode(val type: String) { START("start"), MIDDLE("middle"), END("end"), MARQUEE("marquee") }

enum class FontWeightType(val type: String) {
    NORMAL("normal"), MEDIUM("medium"), SEMIBOLD("semibold"), BOLD("bold"), DINA("dina"),
    DINABLOD("dinablod"), DINABOLD("dinabold")
}

/** Font files of the app's assets. */
enum class FontNameType(val type: String) {
    DINAlternate("fonts/DINAlternate.ttf"), DINAlternateBold("fonts/DINAlternate-Bold.ttf")
}
