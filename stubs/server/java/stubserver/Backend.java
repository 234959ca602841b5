// Stand-in for the back-end web service (AppServices.asmx form posts) and the driver app's
// DriverServices.asmx/DriverAction: customers, tickets, orders, bids, cards and comments in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class Backend {

	/** Minutes an order collects bids and waits for a booking (GetCustomerParameters). */
	static final int ORDER_TIMEOUT_MINUTES = 2;
	/** Metres a driver will go to a pickup. */
	static final double REACH = 10000;
	/** Order statuses: the app's Order codes 0..2, then completed and cancelled (BookingStatus pages). */
	static final int COLLECTING = 0, EXPIRED = 1, ASSIGNED = 2, COMPLETED = 3, CANCELLED = 4;
	/** Driver action codes, as in the app's Order. */
	static final int ON_MY_WAY = 1, ARRIVED = 2, ON_BOARD = 3, END_OF_TRIP = 4;

	/** A refused request: its code and the message the app shows. */
	static final class Refused extends RuntimeException {
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}

		Refused(String message) {
			this(-1, message);
		}
	}

	/** One entry of drivers.json, plus the comments it has been given. */
	static final class Driver {
		String id, name, company, phone, position;
		double ratePerKm, rating, cancellationFee;
		int votes;
		Taxi taxi;
		transient double[] at;
		transient List<Comment> comments;
	}

	static final class Taxi {
		String plate, maker, model, color, colorRGB;
	}

	static final class Comment {
		String customerName, text;
		long ratedOn;
		int rating;
	}

	static final class Customer {
		String firstName, lastName, email, phone, password, country, registrationId;
		final List<JsonObject> favorites = new ArrayList<>();
		final List<Card> cards = new ArrayList<>();
	}

	static final class Card {
		String masked, token;
		boolean primary;
	}

	static final class Bid {
		int id;
		Order order;
		Driver driver;
		double amount;
		int minutes;
		long time;
	}

	static final class Order {
		int id;
		Customer customer;
		long created, updated, pickupTime, delivered, actionTime;
		String startStreet, startCity, startState, destinationStreet, destinationCity, destinationState, note;
		double[] start, destination, driverStart, fix;
		double travelDistance;
		int drivingTime, passengers, bags, wheelChairs, infantChairs;
		boolean now, taximeter;
		int status, securityCode, driverAction;
		final List<Bid> bids = new ArrayList<>();
		Driver driver;
		double agreedTariff, tip, totalPaid, cancellationFee;
		String paymentMethod, ratingComment;
		int eta, rating;
	}

	private final List<Driver> drivers;
	private final List<Customer> customers = new ArrayList<>();
	private final Map<String, Customer> tickets = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Set<String> verified = new HashSet<>();
	private final List<Order> orders = new ArrayList<>();
	private final Random random = new Random();
	private int nextOrderId = 1001, nextBidId = 1;
	/** The Message of a successful answer; an operation may change it. */
	private String message;

	Backend(List<Driver> drivers) {
		this.drivers = drivers;
		for (Driver d : drivers) {
			d.at = Maps.parsePoint(d.position);
			d.comments = new ArrayList<>();
		}
	}

	/** Answers one AppServices operation, or null when there is no such operation. */
	synchronized JsonObject call(String name, StubServer.Form f) {
		message = "OK";
		try {
			JsonElement result = dispatch(name, f);
			return result == null ? null : envelope(0, message, result);
		} catch (Refused r) {
			return envelope(r.code, r.getMessage(), new JsonPrimitive(""));
		}
	}

	private static JsonObject envelope(int code, String message, JsonElement result) {
		JsonObject o = new JsonObject();
		o.addProperty("Message", message);
		o.addProperty("ResultCode", code);
		o.add("Result", result);
		return o;
	}

	private JsonElement dispatch(String name, StubServer.Form f) {
		switch (name) {
		case "SendVerificationCode": return sendVerificationCode(f);
		case "CheckVerificationCode": return checkVerificationCode(f);
		case "SignUp": return signUp(f);
		case "SignIn": return signIn(f);
		case "GetCustomer": return getCustomer(customer(f));
		case "GetCustomerParameters": customer(f); return parameters();
		case "UpdateCustomer": return updateCustomer(customer(f), f);
		case "ChangePassword": return changePassword(customer(f), f);
		case "SignOutCustomer": customer(f); tickets.remove(f.get("Ticket")); message = "Signed out"; return none();
		case "RemoveCustomer": return removeCustomer(customer(f), f);
		case "UpdateGCMRegistrationID": customer(f).registrationId = f.get("RegistrationID"); return none();
		case "AddFavorite": return addFavorite(customer(f), f);
		case "GetFavorites": return array(customer(f).favorites);
		case "AddCustomerBrainTreeCC": return addCard(customer(f), f);
		case "GetCustomerBrainTreeCC": return getCards(customer(f));
		case "CheckCustomerBrainTree": return new JsonPrimitive(customer(f).cards.isEmpty() ? 0 : 1);
		case "MakeDefaultBrainTreeCC": return makeDefaultCard(customer(f), f);
		case "DeleteBrainTreeCC": return deleteCard(customer(f), f);
		case "AddOrder": return addOrder(customer(f), f);
		case "GetOrder": return orderJson(order(customer(f), f));
		case "GetBids": return getBids(customer(f), f);
		case "AcceptBid": return acceptBid(customer(f), f);
		case "CancelOrder": return cancelOrder(customer(f), f);
		case "GetOrderHistory": return getOrderHistory(customer(f), f);
		case "GetDriverState": return getDriverState(customer(f), f);
		case "GetDriverComments": customer(f); return getDriverComments(f);
		case "CreatePayment": return createPayment(customer(f), f);
		case "RateRide": return rateRide(customer(f), f);
		default: return null;
		}
	}

	/* ---------- helpers ---------- */

	private Customer customer(StubServer.Form f) {
		Customer c = tickets.get(f.get("Ticket"));
		if (c == null)
			throw new Refused(-100, "Your session has ended, please sign in again");
		return c;
	}

	private static JsonPrimitive none() {
		return new JsonPrimitive("");
	}

	private static JsonArray array(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items)
			a.add(o);
		return a;
	}

	private static String date(long millis) {
		return millis == 0 ? null : "/Date(" + millis + ")/";
	}

	private static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String digits(String phone) {
		return phone == null ? "" : phone.replaceAll("\\D", "");
	}

	private static int integer(StubServer.Form f, String name, int fallback) {
		if (!f.has(name))
			return fallback;
		try {
			return (int) Double.parseDouble(f.get(name));
		} catch (NumberFormatException e) {
			throw new Refused("Invalid " + name);
		}
	}

	private static double number(StubServer.Form f, String name, double fallback) {
		if (!f.has(name))
			return fallback;
		try {
			double v = Double.parseDouble(f.get(name));
			if (Double.isNaN(v) || Double.isInfinite(v) || v < 0)
				throw new NumberFormatException();
			return v;
		} catch (NumberFormatException e) {
			throw new Refused("Invalid " + name);
		}
	}

	private Customer byEmail(String email) {
		for (Customer c : customers)
			if (c.email.equalsIgnoreCase(email))
				return c;
		return null;
	}

	private Customer byPhone(String phone) {
		for (Customer c : customers)
			if (!digits(phone).isEmpty() && digits(c.phone).equals(digits(phone)))
				return c;
		return null;
	}

	private String newTicket(Customer c) {
		String ticket = UUID.randomUUID().toString().replace("-", "");
		tickets.put(ticket, c);
		return ticket;
	}

	synchronized String lastVerificationCode(String phone) {
		return codes.get(digits(phone));
	}

	/* ---------- account ---------- */

	private JsonElement sendVerificationCode(StubServer.Form f) {
		String phone = f.get("Phone");
		if (digits(phone).length() < 6)
			throw new Refused("Please enter a valid phone number");
		String code = String.format(Locale.US, "%04d", random.nextInt(10000));
		codes.put(digits(phone), code);
		// the SMS gateway's part
		System.out.println("SMS to " + phone + ": " + code);
		message = "The code is sent to " + phone;
		return none();
	}

	private JsonElement checkVerificationCode(StubServer.Form f) {
		String code = codes.get(digits(f.get("Phone")));
		if (code == null)
			throw new Refused("No code was sent to this phone number");
		if (!code.equals(f.get("Code")))
			throw new Refused("The verification code is wrong");
		verified.add(digits(f.get("Phone")));
		return none();
	}

	private void checkProfile(String email, String firstName, String lastName) {
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			throw new Refused("Please enter a valid e-mail");
		if (firstName.isEmpty() || lastName.isEmpty())
			throw new Refused("Please enter your first and last name");
	}

	private JsonElement signUp(StubServer.Form f) {
		String email = f.get("eMail"), phone = f.get("MobilePhone");
		checkProfile(email, f.get("FirstName"), f.get("LastName"));
		if (f.get("Password").isEmpty())
			throw new Refused("Please enter a password");
		if (byEmail(email) != null)
			throw new Refused("This e-mail is already registered");
		if (!verified.contains(digits(phone)))
			throw new Refused("This phone number is not verified");
		if (byPhone(phone) != null)
			throw new Refused("This phone number is already registered");
		Customer c = new Customer();
		c.email = email;
		c.firstName = f.get("FirstName");
		c.lastName = f.get("LastName");
		c.phone = phone;
		c.password = f.get("Password");
		c.country = f.get("Country");
		customers.add(c);
		return new JsonPrimitive(newTicket(c));
	}

	private JsonElement signIn(StubServer.Form f) {
		String username = f.get("Username");
		Customer c = username.contains("@") ? byEmail(username) : byPhone(username);
		if (c == null || !c.password.equals(f.get("Password")))
			throw new Refused("Wrong username or password");
		return new JsonPrimitive(newTicket(c));
	}

	private JsonElement getCustomer(Customer c) {
		JsonObject o = new JsonObject();
		o.addProperty("FirstName", c.firstName);
		o.addProperty("LastName", c.lastName);
		o.addProperty("Email", c.email);
		o.addProperty("MobilePhone", c.phone);
		o.addProperty("Country", c.country);
		return o;
	}

	private JsonElement parameters() {
		JsonObject o = new JsonObject();
		o.addProperty("OrderTimeout", ORDER_TIMEOUT_MINUTES);
		return o;
	}

	private JsonElement updateCustomer(Customer c, StubServer.Form f) {
		String email = f.get("Email"), phone = f.get("MobilePhone");
		checkProfile(email, f.get("FirstName"), f.get("LastName"));
		if (byEmail(email) != null && byEmail(email) != c)
			throw new Refused("This e-mail is already registered");
		if (digits(phone).length() < 6)
			throw new Refused("Please enter a valid phone number");
		if (byPhone(phone) != null && byPhone(phone) != c)
			throw new Refused("This phone number is already registered");
		c.email = email;
		c.phone = phone;
		c.firstName = f.get("FirstName");
		c.lastName = f.get("LastName");
		if (f.has("Country"))
			c.country = f.get("Country");
		message = "Your profile is updated";
		return none();
	}

	private JsonElement changePassword(Customer c, StubServer.Form f) {
		if (!c.password.equals(f.get("OldPassword")))
			throw new Refused("The current password is wrong");
		if (f.get("NewPassword").isEmpty())
			throw new Refused("Please enter a new password");
		c.password = f.get("NewPassword");
		message = "Your password is changed";
		return none();
	}

	private JsonElement removeCustomer(Customer c, StubServer.Form f) {
		if (!c.password.equals(f.get("Password")))
			throw new Refused("The password is wrong");
		customers.remove(c);
		tickets.values().removeIf(t -> t == c);
		codes.remove(digits(c.phone));
		verified.remove(digits(c.phone));
		message = "Your account is deleted";
		return none();
	}

	private JsonElement addFavorite(Customer c, StubServer.Form f) {
		if (!f.has("FavoriteName"))
			throw new Refused("Please provide a name");
		double[] at = Maps.parsePoint(f.get("GPSCoordinate"));
		if (at == null)
			throw new Refused("Invalid GPSCoordinate");
		JsonObject o = new JsonObject();
		o.addProperty("FavoriteName", f.get("FavoriteName"));
		o.addProperty("StreetName", f.get("StreetName"));
		o.addProperty("GPSCoordinate", f.get("GPSCoordinate"));
		c.favorites.add(o);
		return none();
	}

	/* ---------- cards ---------- */

	static boolean luhn(String number) {
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int d = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1)
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			sum += d;
		}
		return sum % 10 == 0;
	}

	private JsonElement addCard(Customer c, StubServer.Form f) {
		String number = f.get("CreditCardNumber").replaceAll("[\\s-]", "");
		if (!number.matches("\\d{12,19}") || !luhn(number))
			throw new Refused("The card number is not valid");
		if (!f.get("CreditCardCVV").matches("\\d{3,4}"))
			throw new Refused("The CVV is not valid");
		String[] date = f.get("CreditCardExpirationDate").split("/");
		YearMonth expires;
		try {
			int month = Integer.parseInt(date[0].trim()), year = Integer.parseInt(date[1].trim());
			expires = YearMonth.of(year < 100 ? 2000 + year : year, month);
		} catch (RuntimeException e) {
			throw new Refused("The expiration date is not valid");
		}
		if (expires.isBefore(YearMonth.now()))
			throw new Refused("The card has expired");
		Card card = new Card();
		card.masked = "**** **** **** " + number.substring(number.length() - 4);
		card.token = "tok" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		card.primary = c.cards.isEmpty();
		c.cards.add(card);
		message = "The card is added";
		return none();
	}

	private JsonElement getCards(Customer c) {
		JsonArray a = new JsonArray();
		for (Card card : c.cards) {
			JsonObject o = new JsonObject();
			o.addProperty("CardNumber", card.masked);
			o.addProperty("CardStatus", card.primary ? "Primary" : "Active");
			o.addProperty("Token", card.token);
			a.add(o);
		}
		return a;
	}

	private Card card(Customer c, StubServer.Form f) {
		for (Card card : c.cards)
			if (card.token.equals(f.get("Token")))
				return card;
		throw new Refused("No such card");
	}

	private Card primaryCard(Customer c) {
		for (Card card : c.cards)
			if (card.primary)
				return card;
		return null;
	}

	private JsonElement makeDefaultCard(Customer c, StubServer.Form f) {
		Card chosen = card(c, f);
		for (Card card : c.cards)
			card.primary = card == chosen;
		return none();
	}

	private JsonElement deleteCard(Customer c, StubServer.Form f) {
		Card card = card(c, f);
		c.cards.remove(card);
		if (card.primary && !c.cards.isEmpty())
			c.cards.get(0).primary = true;
		return none();
	}

	/* ---------- orders ---------- */

	/** An order whose time ran out without a booking turns expired. */
	private static void refresh(Order o, long now) {
		long deadline = o.created + ORDER_TIMEOUT_MINUTES * 60000L;
		if (o.status == COLLECTING && now >= deadline) {
			o.status = EXPIRED;
			o.updated = deadline;
		}
	}

	private Order order(Customer c, StubServer.Form f) {
		int id = integer(f, "OrderID", 0);
		for (Order o : orders)
			if (o.id == id && o.customer == c) {
				refresh(o, System.currentTimeMillis());
				return o;
			}
		throw new Refused("No such order");
	}

	/** A driver on a booked ride that has not ended does not bid. */
	private boolean busy(Driver d) {
		for (Order o : orders)
			if (o.driver == d && o.status == ASSIGNED && o.driverAction < END_OF_TRIP)
				return true;
		return false;
	}

	private JsonElement addOrder(Customer c, StubServer.Form f) {
		long now = System.currentTimeMillis();
		Order o = new Order();
		o.start = Maps.parsePoint(f.get("StartGPSCoordinate"));
		o.destination = Maps.parsePoint(f.get("DestinationGPSCoordinate"));
		if (o.start == null)
			throw new Refused("Please choose a pickup place");
		if (o.destination == null)
			throw new Refused("Please choose a destination");
		o.now = !"false".equalsIgnoreCase(f.get("IsNow"));
		o.pickupTime = now;
		if (!o.now) {
			try {
				o.pickupTime = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.US).parse(f.get("PickupTime")).getTime();
			} catch (ParseException e) {
				throw new Refused("Invalid PickupTime");
			}
		}
		o.travelDistance = number(f, "TravelDistance", 0);
		if (o.travelDistance == 0)
			o.travelDistance = Math.round(Maps.distance(o.start, o.destination));
		o.drivingTime = integer(f, "DrivingTime", 0);
		if (o.drivingTime == 0)
			o.drivingTime = Maps.seconds(o.travelDistance);
		o.passengers = integer(f, "NumberOfPassengers", 1);
		o.bags = integer(f, "NumberOfBags", 0);
		o.wheelChairs = integer(f, "NumberOfWheelChair", 0);
		o.infantChairs = integer(f, "NumberOfInfantChair", 0);
		o.startStreet = f.get("StartStreet");
		o.startCity = f.get("StartCity");
		o.startState = f.get("StartState");
		o.destinationStreet = f.get("DestinationStreet");
		o.destinationCity = f.get("DestinationCity");
		o.destinationState = f.get("DestinationState");
		o.note = f.get("CustomerNote");
		o.id = nextOrderId++;
		o.customer = c;
		o.created = now;
		o.updated = now;
		o.status = COLLECTING;
		orders.add(o);
		// every free driver within reach of the pickup bids: its rate over the trip, its time to the pickup
		for (Driver d : drivers) {
			double toPickup = Maps.distance(d.at, o.start);
			if (toPickup > REACH || busy(d))
				continue;
			Bid b = new Bid();
			b.id = nextBidId++;
			b.order = o;
			b.driver = d;
			b.amount = round2(d.ratePerKm * o.travelDistance / 1000);
			b.minutes = (int) Math.max(1, Math.ceil(Maps.seconds(toPickup) / 60.0));
			b.time = now;
			o.bids.add(b);
		}
		return new JsonPrimitive(String.valueOf(o.id));
	}

	private static double driverRating(Driver d) {
		double sum = d.rating * d.votes;
		for (Comment c : d.comments)
			sum += c.rating;
		int count = d.votes + d.comments.size();
		return count == 0 ? 0 : round2(sum / count);
	}

	private JsonObject bidJson(Bid b) {
		Driver d = b.driver;
		JsonObject o = new JsonObject();
		o.addProperty("BidID", b.id);
		o.addProperty("OrderID", b.order.id);
		o.addProperty("BidAmount", b.amount);
		o.addProperty("BidTime", date(b.time));
		o.addProperty("Active", b.order.status == COLLECTING);
		o.addProperty("DriverGuid", d.id);
		o.addProperty("DriverName", d.name);
		o.addProperty("DriverPhone", d.phone);
		o.addProperty("DriverRating", driverRating(d));
		o.addProperty("TaxiRegistrationNumber", d.taxi.plate);
		o.addProperty("TaxiMaker", d.taxi.maker);
		o.addProperty("TaxiColor", d.taxi.color);
		o.addProperty("TaxiColorRGB", d.taxi.colorRGB);
		o.addProperty("TimeToPassenger", String.valueOf(b.minutes));
		o.addProperty("ETAText", b.minutes + " min");
		o.addProperty("CancellationFee", d.cancellationFee);
		o.addProperty("CompanyName", d.company);
		return o;
	}

	private JsonElement getBids(Customer c, StubServer.Form f) {
		Order o = order(c, f);
		Comparator<Bid> by;
		switch (f.get("SortBy")) {
		case "time": by = Comparator.comparingInt(b -> b.minutes); break;
		case "rating": by = Comparator.comparingDouble(b -> driverRating(b.driver)); break;
		default: by = Comparator.comparingDouble(b -> b.amount);
		}
		if ("desc".equalsIgnoreCase(f.get("SortDirection")))
			by = by.reversed();
		List<Bid> bids = new ArrayList<>(o.bids);
		bids.sort(by.thenComparingInt(b -> b.id));
		JsonArray a = new JsonArray();
		for (Bid b : bids)
			a.add(bidJson(b));
		return a;
	}

	private JsonElement acceptBid(Customer c, StubServer.Form f) {
		int id = integer(f, "BidID", 0);
		Bid bid = null;
		for (Order o : orders)
			for (Bid b : o.bids)
				if (b.id == id && o.customer == c)
					bid = b;
		if (bid == null)
			throw new Refused("No such bid");
		Order o = bid.order;
		long now = System.currentTimeMillis();
		refresh(o, now);
		if (o.status == EXPIRED)
			throw new Refused("The order has expired");
		if (o.status != COLLECTING)
			throw new Refused("The order is no longer open for bids");
		if (busy(bid.driver))
			throw new Refused("The driver is no longer available");
		o.status = ASSIGNED;
		o.driver = bid.driver;
		o.driverStart = bid.driver.at;
		o.agreedTariff = bid.amount;
		o.eta = bid.minutes;
		o.securityCode = 1000 + random.nextInt(9000);
		o.updated = now;
		o.actionTime = now;
		message = "The ride is booked";
		return none();
	}

	private JsonElement cancelOrder(Customer c, StubServer.Form f) {
		Order o = order(c, f);
		if (o.status == COMPLETED || o.status == CANCELLED)
			throw new Refused("The order is already closed");
		if (o.status == ASSIGNED && o.driverAction >= ON_BOARD)
			throw new Refused("The ride has already started");
		o.cancellationFee = cancellationFee(o);
		o.status = CANCELLED;
		o.updated = System.currentTimeMillis();
		message = "The order is cancelled";
		return none();
	}

	/** What cancelling the order now charges: the driver's fee once he is on his way. */
	private static double cancellationFee(Order o) {
		return o.status == ASSIGNED && o.driverAction >= ON_MY_WAY ? o.driver.cancellationFee : 0;
	}

	private JsonElement getOrderHistory(Customer c, StubServer.Form f) {
		int page = integer(f, "Status", 0);
		int start = integer(f, "Start", 0), limit = integer(f, "Limit", 20);
		if (page < 1 || page > 3)
			throw new Refused("Invalid Status");
		long now = System.currentTimeMillis();
		List<Order> found = new ArrayList<>();
		for (Order o : orders) {
			refresh(o, now);
			boolean current = o.status == COLLECTING || o.status == ASSIGNED;
			boolean closed = o.status == EXPIRED || o.status == CANCELLED;
			if (o.customer == c && (page == 1 && current || page == 2 && o.status == COMPLETED || page == 3 && closed))
				found.add(o);
		}
		found.sort(Comparator.comparingLong((Order o) -> o.created).thenComparingInt(o -> o.id).reversed());
		JsonArray a = new JsonArray();
		for (int i = Math.max(0, start); i < found.size() && i < start + limit; i++)
			a.add(orderJson(found.get(i)));
		return a;
	}

	/** Where the driver is: a reported fix, else on the way by the clock, at the pickup, or heading to the destination. */
	private static double[] driverAt(Order o, long now) {
		if (o.fix != null)
			return o.fix;
		switch (o.driverAction) {
		case 0:
			return o.driverStart;
		case ON_MY_WAY:
			return Maps.between(o.driverStart, o.start, (now - o.actionTime) / (o.eta * 60000.0));
		case ARRIVED:
			return o.start;
		case ON_BOARD:
			return Maps.between(o.start, o.destination, (now - o.actionTime) / (Math.max(1, o.drivingTime) * 1000.0));
		default:
			return o.destination;
		}
	}

	private JsonElement getDriverState(Customer c, StubServer.Form f) {
		Order o = order(c, f);
		if (o.driver == null)
			throw new Refused("No driver is assigned to this order");
		JsonObject s = new JsonObject();
		s.addProperty("GPSCoordinate", Maps.point(driverAt(o, System.currentTimeMillis())));
		return s;
	}

	private static String tripStatus(Order o) {
		switch (o.status) {
		case COLLECTING: return "Collecting bids";
		case EXPIRED: return "Expired";
		case COMPLETED: return "Completed";
		case CANCELLED: return "Cancelled";
		}
		switch (o.driverAction) {
		case ON_MY_WAY: return "Driver on the way";
		case ARRIVED: return "Driver arrived";
		case ON_BOARD: return "Passenger on board";
		case END_OF_TRIP: return "Trip ended";
		default: return "Booked";
		}
	}

	private JsonObject orderJson(Order o) {
		long now = System.currentTimeMillis();
		JsonObject j = new JsonObject();
		j.addProperty("OrderID", o.id);
		j.addProperty("OrderDate", date(o.created));
		j.addProperty("LastUpdated", date(o.updated));
		j.addProperty("StartStreet", o.startStreet);
		j.addProperty("StartCity", o.startCity);
		j.addProperty("StartDistrict", o.startCity);
		j.addProperty("StartState", o.startState);
		j.addProperty("StartPoint", o.startStreet.isEmpty() ? o.startCity : o.startStreet);
		j.addProperty("DestinationStreet", o.destinationStreet);
		j.addProperty("DestinationCity", o.destinationCity);
		j.addProperty("DestinationDistrict", o.destinationCity);
		j.addProperty("DestinationState", o.destinationState);
		j.addProperty("DestinationPoint", o.destinationStreet.isEmpty() ? o.destinationCity : o.destinationStreet);
		j.addProperty("CustomerName", o.customer.firstName + " " + o.customer.lastName);
		j.addProperty("CustomerMobileNumber", o.customer.phone);
		j.addProperty("CustomerStartLocation", Maps.point(o.start));
		j.addProperty("CustomerEndLocation", Maps.point(o.destination));
		j.addProperty("CustomerNote", o.note);
		j.addProperty("Status", o.status);
		j.addProperty("TripStatus", tripStatus(o));
		long left = o.created + ORDER_TIMEOUT_MINUTES * 60000L - now;
		j.addProperty("SecondsLeft", o.status == COLLECTING ? Math.max(0, (int) (left / 1000)) : 0);
		j.addProperty("Timeout", ORDER_TIMEOUT_MINUTES * 60);
		j.addProperty("OrderTimeoutDriverPercent", 50);
		j.addProperty("BidsCount", o.bids.size());
		double lowest = 0;
		for (Bid b : o.bids)
			lowest = lowest == 0 ? b.amount : Math.min(lowest, b.amount);
		j.addProperty("EstimatedFare", lowest);
		j.addProperty("IsNow", o.now);
		j.addProperty("PickupTime", date(o.pickupTime));
		j.addProperty("When", o.now ? "Now" : new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.US).format(o.pickupTime));
		j.addProperty("Passengers", o.passengers);
		j.addProperty("Bags", o.bags);
		j.addProperty("WheelChair", o.wheelChairs > 0);
		j.addProperty("InfantChair", o.infantChairs > 0);
		j.addProperty("TravelDistance", o.travelDistance);
		if (o.driver != null) {
			Driver d = o.driver;
			j.addProperty("DriverName", d.name);
			j.addProperty("DriverPhone", d.phone);
			j.addProperty("CabCompany", d.company);
			j.addProperty("TaxiRegistrationNumber", d.taxi.plate);
			j.addProperty("TaxiMaker", d.taxi.maker);
			j.addProperty("TaxiModel", d.taxi.model);
			j.addProperty("TaxiColor", d.taxi.color);
			j.addProperty("SecurityCode", o.securityCode);
			j.addProperty("AgreedTariff", o.agreedTariff);
			j.addProperty("DriverEstimatedTariff", o.agreedTariff);
			int eta = o.driverAction >= ARRIVED ? 0
					: (int) Math.ceil(Maps.seconds(Maps.distance(driverAt(o, now), o.start)) / 60.0);
			j.addProperty("ETA", eta);
			j.addProperty("PickupTimeInMinutes", eta);
		}
		j.addProperty("DriverLastActionCode", o.driverAction);
		j.addProperty("TariffSourceIsTaximeter", o.taximeter);
		j.addProperty("Tip", o.tip);
		j.addProperty("Fees", 0);
		j.addProperty("GarsaRexFee", 0);
		j.addProperty("TotalPaid", o.totalPaid);
		j.addProperty("PaymentMethod", o.paymentMethod);
		j.addProperty("DeliveredDate", date(o.delivered));
		j.addProperty("CancellationFee", o.status == CANCELLED ? o.cancellationFee : cancellationFee(o));
		j.addProperty("Rating", o.rating);
		j.addProperty("DriverComment", o.ratingComment);
		return j;
	}

	/* ---------- payment, rating, comments ---------- */

	private JsonElement createPayment(Customer c, StubServer.Form f) {
		Order o = order(c, f);
		if (o.status == COMPLETED)
			throw new Refused("This ride is already paid");
		if (o.status != ASSIGNED || o.driverAction < END_OF_TRIP)
			throw new Refused("The trip has not ended yet");
		double fare = number(f, "TaximeterFare", o.agreedTariff), tip = number(f, "DriverTip", 0);
		String method;
		switch (integer(f, "PaymentMethod", 0)) {
		case 1:
			method = "Cash";
			break;
		case 3:
			Card card = primaryCard(c);
			if (card == null)
				throw new Refused("Please add a credit card first");
			method = "Card " + card.masked;
			break;
		default:
			throw new Refused("Invalid PaymentMethod");
		}
		o.agreedTariff = fare;
		o.tip = round2(tip);
		o.totalPaid = round2(fare + tip);
		o.paymentMethod = method;
		o.status = COMPLETED;
		o.updated = System.currentTimeMillis();
		message = "The payment is done";
		return none();
	}

	private JsonElement rateRide(Customer c, StubServer.Form f) {
		Order o = order(c, f);
		if (o.status != COMPLETED)
			throw new Refused("Only a finished ride can be rated");
		if (o.rating > 0)
			throw new Refused("This ride is already rated");
		int rating = integer(f, "Rating", 0);
		if (rating < 1 || rating > 5)
			throw new Refused("Please rate the ride from 1 to 5");
		o.rating = rating;
		o.ratingComment = f.get("Comment");
		o.updated = System.currentTimeMillis();
		Comment comment = new Comment();
		comment.customerName = c.firstName + (c.lastName.isEmpty() ? "" : " " + c.lastName.charAt(0) + ".");
		comment.ratedOn = o.updated;
		comment.rating = rating;
		comment.text = o.ratingComment;
		o.driver.comments.add(0, comment);
		message = "Thank you for your rating";
		return none();
	}

	private JsonElement getDriverComments(StubServer.Form f) {
		Driver driver = null;
		for (Driver d : drivers)
			if (d.id.equals(f.get("DriverId")))
				driver = d;
		if (driver == null)
			throw new Refused("No such driver");
		int start = integer(f, "Start", 0), limit = integer(f, "Limit", 20);
		JsonArray a = new JsonArray();
		for (int i = Math.max(0, start); i < driver.comments.size() && i < start + limit; i++) {
			Comment c = driver.comments.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("CustomerName", c.customerName);
			o.addProperty("RatedOn", date(c.ratedOn));
			o.addProperty("Rating", c.rating);
			o.addProperty("Comment", c.text);
			a.add(o);
		}
		return a;
	}

	/* ---------- the driver app's side ---------- */

	/** DriverServices.asmx/DriverAction: OrderID, ActionCode 1..4, optional GPSCoordinate and TaximeterFare. */
	synchronized JsonObject driverAction(StubServer.Form f) {
		message = "OK";
		try {
			int id = integer(f, "OrderID", 0);
			Order o = null;
			for (Order each : orders)
				if (each.id == id)
					o = each;
			if (o == null)
				throw new Refused("No such order");
			long now = System.currentTimeMillis();
			refresh(o, now);
			if (o.status != ASSIGNED)
				throw new Refused("The order is not booked");
			int code = integer(f, "ActionCode", 0);
			if (code < ON_MY_WAY || code > END_OF_TRIP)
				throw new Refused("Invalid ActionCode");
			if (code <= o.driverAction)
				throw new Refused("This action is already reported");
			double[] fix = null;
			if (f.has("GPSCoordinate") && (fix = Maps.parsePoint(f.get("GPSCoordinate"))) == null)
				throw new Refused("Invalid GPSCoordinate");
			double fare = number(f, "TaximeterFare", o.agreedTariff);
			o.fix = fix;
			o.driverAction = code;
			o.actionTime = now;
			o.updated = now;
			if (code == END_OF_TRIP) {
				o.agreedTariff = round2(fare);
				o.taximeter = true;
				o.delivered = now;
				o.driver.at = fix != null ? fix : o.destination;
			}
			return envelope(0, tripStatus(o), none());
		} catch (Refused r) {
			return envelope(r.code, r.getMessage(), none());
		}
	}
}
