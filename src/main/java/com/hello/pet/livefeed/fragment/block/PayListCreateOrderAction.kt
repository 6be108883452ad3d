/*
 * Places an order for the pay option selected in the fragment's pay list. On success it moves on
 * to payment; on failure it rechecks the funding status.
 */
package com.hello.pet.livefeed.fragment.block

import com.cytavel.publicbundle.logger.Logger

class PayListCreateOrderAction(private val fragment: PetCrowdFundingFragment) : Function0<Unit> {


    override operator fun invoke() {
        // Nothing happens unless the fragment has an adapter and that adapter reports a selected
        // index.
        fragment.mPayListAdapter?.let { adapter ->
            adapter.getSelectedIndex()?.let { index ->
                val item = fragment.mPayListAdapter?.dataList?.get(index)
                // A missing item or status still places the order
                if (item?.status != false) {
                    with(fragment) {
                        // The order uses the funding id plus the selected item's pay key, SKU name
                        // and money; the final 2 is passed through unchanged.
                        viewModel.createOrder(
                            mFundingDetail?.id,
                            item?.payKey,
                            item?.paySkuName,
                            item?.money,
                            2
                        ) { result, msg, data ->

                            if (result) {
                                Logger.debugWithTag("", "funding--> createOrder data = $data")
                                // The trade order id may be null and is passed to the payment step
                                // as it is.
                                toPayOrder(data?.tradeOrderId)
                            } else {
                                // On failure, a funding that has reached its target goes to
                                // fundingFinished; otherwise the failure message is toasted.
                                checkFundingStatus(
                                    finish = { fragment.fundingFinished(it) },
                                    noFinish = { fragment.toast(msg) })
                            }
                        }
                    }
                }
            }
        }
    }
}
