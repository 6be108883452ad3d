package com.cytavel.advertbundle.operationdialog.dialogfactory

import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity.ActionDialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.RedPacketReceiveRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketInfo
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The operation dialogs' marketing calls: a usage scene's activity, and receiving its red packet. */
interface AdDialogRequestService {

    @POST
    fun requestActionDialog(@Body request: ActionDialogRequest): Call<HiResponse<ActionDialogInfo>>

    /** The same usage scene, read as its red-packet activity. */
    @POST
    @MustLogin
    fun requestRedPacket(@Body request: ActionDialogRequest): Call<HiResponse<RedPacketInfo>>

    @POST
    @MustLogin
    fun receiveRedPacket(@Body request: RedPacketReceiveRequest): Call<HiResponse<RedPacketInfo>>
}
