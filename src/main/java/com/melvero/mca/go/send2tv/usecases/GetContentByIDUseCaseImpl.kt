/*
 * Turns a stored content id, and optionally a movie type, into a VodPlayableItem with its related
 * contents attached. The setters store these in mutable fields, so they must be called before
 * either invoke. Each invoke runs one callback chain: resolve the PID, fetch the catalog item for
 * it, load the user rights, then fetch the related contents and build the item. Every request step
 * passes no value on failure or when there is no session, which ends the chain as an error; the
 * suspend invoke resumes with that result and the listener invoke maps it to success or error.
 */
package com.melvero.mca.go.send2tv.usecases

import android.content.Context

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption

import app.gvp.util.ListStringUtils
import app.gvp.util.executePaginatedRequest
import app.gvp.util.executeRequest
import app.gvp.util.loadUserRightsAndSubscriptions
import app.aura.api.GvpSession
import app.model.vod.VodPlayableItem

import com.melvero.mca.gvpclient.model.UserRight
import com.melvero.mca.gvpclient.model.quadezo.QuadezoRelatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsVoDRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllVoDPidRequest
import com.melvero.mca.gvpclient.request.quadezo.relatedcontents.QuadezoRelatedContentsRequest

import org.koin.core.KoinComponent

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Use case to get a Content from its id.
 */
class GetContentByIDUseCaseImpl : GetContentByIDUseCase, KoinComponent {
  /**
   * Passed as cacheTime to all three requests this class makes, so repeated lookups within that
   * window can reuse earlier responses.
   */
  companion object {
    // 3 hours in milliseconds
    const val CACHETIME = 10800000L
  }

  private val TAG = GetContentByIDUseCaseImpl::class.java.simpleName
  /**
   * Stays empty until setContentId is called, and keeps its value between invocations of the same
   * instance.
   */
  private var contentId: Option<Long> = Option.empty()
  /**
   * Chooses how the PID is found: when empty it is fetched from the server, otherwise it is built
   * locally from the id and this type.
   */
  private var movieType: Option<MovieType> = Option.empty()

  /**
   * Get the content's PID from its id and type
   */
  private fun getContentPID(block: (Option<String>) -> Unit) {
    /*
     * An empty movieType means the type has not been provided, so the PID is requested by id
     */
    when (movieType) {
      is None -> {
        // Without a session no request is made and the chain ends with an empty result.
        GvpSession.instance.session?.let {
          when (contentId) {
            is None -> block(Option.empty())
            is Some -> {
              executeRequest(
                  request = QuadezoContentsAllVoDPidRequest(it, contentId.getOrElse { 0L }),
                  cacheTime = CACHETIME,
                  onFailure = {
                    block(Option.empty())
                  },
                  onSuccess = { response ->
                    response?.let {
                      // Only the first entry's pid is used; a null pid also becomes an empty
                      // Option through toOption.
                      when {
                        it.list.isNullOrEmpty() -> block(Option.empty())
                        else -> block(it.list[0].pid.toOption())
                      }
                    } ?: block(Option.empty())
                  }
              )
            }
          }
        } ?: block(Option.empty())
      }
      is Some -> {
        // No network call on this route; if no id was set, 0L is used.
        block(ListStringUtils.toProductKey(contentId.getOrElse { 0L }, (movieType as Some).t).toOption())
      }
    }
  }

  /**
   * Get the Contents from their PID
   */
  private fun getQuadezoContents(
      contentPID: Option<String>,
      block: (Option<List<QuadezoVodCatalogItem>>) -> Unit
  ) {
    GvpSession.instance.session?.let {
      val pids = arrayListOf(contentPID.getOrElse { "" })

      // A null response becomes an empty Option; any other response is passed on whole, and the
      // caller uses only its first item.
      executeRequest(
          request = QuadezoContentsVoDRequest(it, pids, true),
          cacheTime = CACHETIME,
          onFailure = {
            block(Option.empty())
          },
          onSuccess = { response ->
            block(response.toOption())
          }
      )
    } ?: block(Option.empty())
  }

  /**
   * Obtains the related contents
   * @param vodCatalogItem [QuadezoVodCatalogItem]
   */
  private fun getRelatedContents(
      vodCatalogItem: QuadezoVodCatalogItem,
      userRights: List<UserRight>,
      block: (Option<VodPlayableItem>) -> Unit
  ) {
    GvpSession.instance.session?.let {
      val pids = arrayListOf(vodCatalogItem.pid)

      executePaginatedRequest(
          request = QuadezoRelatedContentsRequest.createFull(it, pids),
          cacheTime = CACHETIME,
          isForwardRequesting = false,
          onFailure = {
            block(Option.empty())
          },
          onSuccess = { paginatedList: GVPPaginatedList<QuadezoRelatedContent>? ->
            when (paginatedList) {
              null -> block(Option.empty())
              else -> {
                when {
                  // An empty related list ends in an error even though the catalog item itself was
                  // found.
                  paginatedList.list.isNullOrEmpty() -> block(Option.empty())
                  else -> {
                    // Only related contents whose sourcePid parses to this item's id are attached,
                    // and they are added to the passed item itself.
                    paginatedList.list
                        .filter { relatedContent ->
                          ListStringUtils.parseId(
                              relatedContent.sourcePid) == vodCatalogItem.id
                        }
                        .forEach { relatedContent ->
                          vodCatalogItem.addRelatedContent(relatedContent)
                        }
                    block(Option.just(VodPlayableItem.fromVodCatalogItem(vodCatalogItem, userRights)))
                  }
                }
              }
            }
          }
      )
    } ?: block(Option.empty())
  }

  /**
   * Get the user rights
   */
  private fun getUserRights(block: (List<UserRight>) -> Unit) {
    val context: Context = getKoin().get<Context>()
    // A reset yields an empty rights list, so the chain continues without rights instead of
    // failing.
    loadUserRightsAndSubscriptions(context = context, onResetCallback = { block(emptyList()) },
        onLoaded = { pair ->
          block(pair.first ?: emptyList())
        })
  }

  /**
   * Resumes only while the coroutine is still active, so a result that arrives after cancellation
   * is dropped.
   */
  override suspend operator fun invoke(): Option<VodPlayableItem> = suspendCancellableCoroutine { continuation ->
    invoke( { vodPlayableItem ->
      continuation.takeIf { it.isActive }?.resume(vodPlayableItem)
    })
  }

  private operator fun invoke(block: (Option<VodPlayableItem>) -> Unit) {
    // User rights are loaded even when the contents lookup failed; the empty case is only checked
    // after they arrive.
    getContentPID { contentPID ->
      getQuadezoContents(contentPID) { listQuadezoVodCatalogItem ->
        getUserRights { userRights ->
          when (listQuadezoVodCatalogItem) {
            is None -> block(Option.empty())
            is Some -> getRelatedContents(listQuadezoVodCatalogItem.getOrElse { emptyList() }[0], userRights) {
              block(it)
            }
          }
        }
      }
    }
  }

  /**
   * An empty result calls onResultError; a present item is unwrapped and passed to
   * onResultSuccess.
   */
  override operator fun invoke(getContentByIDUseCaseListener: GetContentByIDUseCaseListener) {
    invoke { vodPlayableItem ->
      when (vodPlayableItem) {
        is None -> getContentByIDUseCaseListener.onResultError()
        is Some -> getContentByIDUseCaseListener.onResultSuccess(vodPlayableItem.t)
      }
    }
  }

  /**
   * Returns this so calls can be chained before invoking.
   */
  override fun setContentId(contentId: Long): GetContentByIDUseCaseImpl {
    this.contentId = Option.just(contentId)
    return this
  }

  override fun setMovieType(movieType: MovieType): GetContentByIDUseCaseImpl {
    this.movieType = Option.just(movieType)
    return this
  }
}
