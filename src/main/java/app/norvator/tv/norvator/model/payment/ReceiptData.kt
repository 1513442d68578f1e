package app.norvator.tv.norvator.model.payment

/** A store receipt of a purchase. */
data class ReceiptData(val productId: String, val purchaseToken: String)
