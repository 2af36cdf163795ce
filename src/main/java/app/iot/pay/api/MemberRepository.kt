package app.iot.pay.api

/**
 * The cashier's second API source; the cashier only creates it.
 */
class MemberRepository
