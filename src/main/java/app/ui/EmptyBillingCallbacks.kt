package app.ui

internal class EmptyBillingCallbacks : i0.a.a.b.b {
    override fun a() {}
    override fun b() {}
}
