package app.norvator.tv.norvator.login.qr.ui

/** The device has no camera facing the requested way. */
class CameraNotFoundException : Exception("No camera found")
