/*
 * Exception for an unauthorized client; a null additionMessage is still inserted into the
 * template, so the message then ends in "null".
 */
package com.dortatix.dortatix.data.network

class ClientIsNotAuthoriseException(additionMessage: String? = null) :
    Exception("Client is not authorized $additionMessage")
