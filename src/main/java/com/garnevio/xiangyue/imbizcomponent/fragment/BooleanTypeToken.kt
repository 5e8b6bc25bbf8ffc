/*
 * Gson type token that captures the Boolean type, for reading JSON into a Boolean value.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.google.gson.reflect.TypeToken

class BooleanTypeToken : TypeToken<Boolean>() {

}
