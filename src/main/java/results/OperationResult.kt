package results

/** The server's answer to an operation whose outcome carries no data. */
class OperationResult
