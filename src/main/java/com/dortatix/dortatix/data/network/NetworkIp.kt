/*
 * Model for the JSON reply of IpService.getIp, holding its ip field.
 */
package com.dortatix.dortatix.data.network

data class NetworkIp(val ip: String)
