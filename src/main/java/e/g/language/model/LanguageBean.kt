/*
 * A selectable language: display name, code and a mutable checked flag.
 */
package e.g.language.model

data class LanguageBean(val displayLanguage: String?, val iso639_2: String?, var isChecked: Boolean = false)
{

    constructor(displayLanguage: String?, isChecked: Boolean) : this(displayLanguage, "", isChecked)
}
