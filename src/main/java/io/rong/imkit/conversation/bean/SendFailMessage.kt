/*
 * Message and operation text pair that fastjson builds through the annotated constructor.
 */
package io.rong.imkit.conversation.bean

import com.alibaba.fastjson.annotation.JSONCreator

class SendFailMessage @JSONCreator  constructor(var message: String = "", var operation: String = "") {
}
