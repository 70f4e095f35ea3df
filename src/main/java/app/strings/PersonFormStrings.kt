/*
 * String resource ids for the person form's field labels and title, kept in one object so forms
 * refer to them by name.
 */
package app.strings

object PersonFormStrings {
    val birthDate: Int = R.string.birth_date
    val city: Int = R.string.city
    val countryLabel: Int = R.string.country_label
    val email: Int = R.string.email
    val firstName: Int = R.string.first_name
    val formTitle: Int = R.string.form_title
    val genderLabel: Int = R.string.gender_label
    val lastName: Int = R.string.last_name
    val street: Int = R.string.street
    val username: Int = R.string.username
    val zipCode: Int = R.string.zip_code
}
