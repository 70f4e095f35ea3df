// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves here: the annotation naming the database field of a property.
package com.google.firebase.database

@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class PropertyName(val value: String)
