/*
 * Resumes a pending pay page; the flag is cleared first, so the page opens once.
 */
package com.hello.pet.livefeed.fragment.block

suspend fun PetCrowdFundingFragment.continueHandleResume() {
    if (isShowPayPage) {
        isShowPayPage = false
        showPayPage()
    }
}
