/*
 * Marker annotation kept only in source, so compiled classes and reflection never see it.
 */
package app.network.api

@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FIELD,  // 用于字段声明
    AnnotationTarget.VALUE_PARAMETER,  // 用于参数
    AnnotationTarget.PROPERTY
) // 用于属性
annotation class SourceOnlyAnnotation {

    companion object {
        const val defaultPriority = 2
        const val defaultLevel = 0
    }
}
