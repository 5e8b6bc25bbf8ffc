/*
 * Deferred action that opens the authentication screen from the fragment's activity through the
 * navigation router, passing false and null.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog

class JumpToAuthenticationAction(private val fragment: MicroblogSquareVMFragment) : Function0<Unit> {
    override fun invoke() {
        MicroblogSquareVMFragment
            .getNavigationRouter(fragment)
            .jumpToAuthentication(fragment.requireActivity(), false, null)
    }
}
