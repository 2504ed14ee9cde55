// Stand-in for the maker's permission library (not served by any registry). In the library an
// aspect woven into the build asked for these permissions before the marked method ran; that
// weaving is not rebuilt, so here the annotation only marks the method.
package com.songbai.permission

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Permission(vararg val permissions: String)
