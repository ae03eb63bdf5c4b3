package crews

/** The crew (driver and car) that served an order. */
class CrewInfo(val id: String, val driver: String, val car: String, val number: String)
