package com.cytavel.magiccube.v2.template

import java.util.regex.Pattern

/**
 * The expressions of a card's DSL:
 * - a data path `${a.b[0].c}` (in an m-for, `${item.x}` reads the item, `${index}` its index);
 * - a script: JS with data paths in it, e.g. `${count} > 3 ? 'many' : 'few'`, evaluated after the
 *   paths are replaced by their values;
 * - a call of the card's JS function: `fn{name(${item.id}, 2)}`;
 * - anything else is literal text.
 */
object Grammar {
    private val pathPattern = Pattern.compile("^\\$\\{\\s*([\\w.\\[\\]]+)\\s*\\}$")

    /** A data path reference inside a script. */
    val scriptPattern: Pattern = Pattern.compile("\\$\\{[^{}]*\\}")

    /** The name and arguments inside `fn{...}`. */
    val funcPattern: Pattern = Pattern.compile("^(\\w+)\\s*\\((.*)\\)$")

    /** `${...}`, the whole text. */
    fun isExpression(text: String?): Boolean {
        val t = text?.trim() ?: return false
        return t.startsWith("\${") && t.endsWith("}")
    }

    /** The text inside `${...}`. */
    fun getExpression(text: String): String = text.trim().removePrefix("\${").removeSuffix("}").trim()

    /** The path inside `${...}` with its indexes as segments: `${list[2].title}` gives "list.2.title". */
    fun extractKeyPath(text: String): String =
        if (isExpression(text)) getExpression(text).replace("[", ".").replace("]", "") else text.trim()

    /** A single data path reference. */
    fun singlePath(text: String?): Boolean = text != null && pathPattern.matcher(text.trim()).matches()

    /** Text holding data path references that is not a single one. */
    fun hasScript(text: String?): Boolean = text != null && !singlePath(text) && scriptPattern.matcher(text).find()

    /** `fn{...}`. */
    fun func(text: String?): Boolean {
        val t = text?.trim() ?: return false
        return t.startsWith("fn{") && t.endsWith("}")
    }

    /** The path that [path] reads (without `${}`). */
    fun absPath(path: String): String = extractKeyPath(path)

    /** [key]'s path inside the scope named [scope]: `item.liked` in scope `item` gives "liked". */
    fun absPath(key: String, scope: String): String = absPath(key).removePrefix(scope).removePrefix(".")
}
