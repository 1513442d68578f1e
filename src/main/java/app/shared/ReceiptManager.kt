package app.shared

/** Store receipts of the user's purchases; billing is not part of this build, so there are none. */
class ReceiptManager
