package downloads

/** Fetches the user's downloads; no caller in this code asks it yet. */
class FetchDownloadsUseCase
