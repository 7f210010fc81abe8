/*
 * Sends read receipts for custom messages to the social API and maps the server's reply to a
 * Boolean. Only markMessageRead does any work: observeMessages and saveMessages throw
 * UnsupportedOperationException when called. The request carries the device id and message id. The
 * response passes through ResponseTransformer before SuccessPredicate reads its success field.
 */
package com.brivirel.coloring_book.social

import com.brivirel.coloring_book.data.model.social.local.CustomMessage
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.SuccessData
import com.brivirel.coloring_book.data.model.social.remote.request.MessageRequest
import com.brivirel.coloring_book.l.api.signing.SocialApi
import com.brivirel.coloring_book.social.rx.ResponseTransformer
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.functions.Function

class RemoteCustomMessageStore(
        private val socialService: SocialApi,
        private val gson: Gson
) : CustomMessageStore {

    override fun observeMessages(): Flowable<List<CustomMessage>> {
        throw UnsupportedOperationException()
    }

    override fun saveMessages(customMessages: List<CustomMessage>): Completable {
        throw UnsupportedOperationException()
    }

    override fun markMessageRead(deviceRegistration: DeviceRegistration, messageId: String): Maybe<Boolean> {
        return socialService.readMessage(MessageRequest(deviceRegistration.deviceId, messageId))
                .compose(ResponseTransformer(gson))
                .map(SuccessPredicate)
    }

    private object SuccessPredicate : Function<SuccessData, Boolean> {

        /**
         * A success of 1 gives true; any other number, such as 0, gives false, which still emits a
         * value.
         */
        override fun apply(t: SuccessData): Boolean = t.success == 1

    }
}
