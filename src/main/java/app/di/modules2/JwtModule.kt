/*
 * Provides a singleton parser that turns a token string into a JWT, returning any thrown parse
 * error as Either.Left.
 */
package app.di.modules2

import arrow.core.Either
import arrow.core.Try
import com.auth0.android.jwt.JWT
import org.koin.core.module.Module
import org.koin.dsl.module

object JwtModule : ModuleProvider {

  override fun module(): Module = module {
    single<(String) -> Either<Throwable, JWT>> {
      { token: String -> Try { JWT(token) }.toEither() }
    }
  }
}
