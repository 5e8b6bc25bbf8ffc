/*
 * Returns yes or no by calling the predicate once; both values are evaluated before the call.
 */
@file:JvmName("ConditionalKt")

package app.ext

fun <T> chooseIf(yes: T, no: T, predictor: () -> Boolean): T {
    return if (predictor()) yes else no
}
