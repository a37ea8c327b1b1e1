/*
 * A list of ads, the data type of the ad/position reply.
 */
package cn.briletia.gumpert.advertisment.model.bean

class ObviTroAdGroup : ArrayList<ObviTroAd>()
