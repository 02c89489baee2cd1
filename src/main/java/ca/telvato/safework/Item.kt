/*
 * Shared properties that let categories and topics sit together in one list as Item.
 */
package ca.telvato.safework

import io.realm.RealmResults
import java.util.Date

interface Item {
    var name: String?
    var modifiedDate: Date?
    var language: String?
    val parentCategories: RealmResults<Category>?
    var path: String?
}
